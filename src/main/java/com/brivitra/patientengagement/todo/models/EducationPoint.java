/*
 * Pairs an education point ID with a category read from Gson or a Parcel, and maps that category's
 * numeric value onto one of three display categories.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;

public class EducationPoint implements Parcelable {

    public static final Creator<EducationPoint> CREATOR = new EducationPointCreator();
    @com.google.gson.annotations.SerializedName("EducationPointID")
    private String id;

    @com.google.gson.annotations.SerializedName("EducationPointStatus")
    private Category category;

    public String getId() {
        return id;
    }

    /**
     * The stored category must be non-null, since its value is read with no check; a missing one
     * throws NullPointerException.
     */
    public EducationPointCategory getCategory() {
        return EducationPointCategory.fromCategoryValue(category.getValue());
    }

    public enum EducationPointCategory {
        GENERIC(0),
        UNDERSTAND(2),
        QUESTIONS(4);
        private final long _val;

        EducationPointCategory(long value) {
            _val = value;
        }

        /**
         * A linear search over the three constants; any value without a match falls back to
         * GENERIC. For example, 4 gives QUESTIONS while 1 or 3 gives GENERIC.
         */
        public static EducationPointCategory fromCategoryValue(long categoryValue) {
            EducationPointCategory retVal = GENERIC;
            for (EducationPointCategory category : EducationPointCategory.values()) {
                if (category.getLongValue() == categoryValue) {
                    retVal = category;
                    break;
                }
            }

            return retVal;
        }

        public long getLongValue() {
            return _val;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ID goes first and the category second, the order the Parcel constructor reads.
        dest.writeString(id);
        dest.writeParcelable(category, flags);
    }

    public EducationPoint(Parcel parcel) {
        id = parcel.readString();
        category = parcel.readParcelable(Category.class.getClassLoader());
    }
}
