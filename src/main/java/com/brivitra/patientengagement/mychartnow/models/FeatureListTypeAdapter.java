/*
 * Serves as the Gson adapter for an ArrayList of Feature, passing each element to the Feature
 * adapter that NowEncounter.FeatureAdapterFactory supplies. Writing produces a JSON array, or JSON
 * null for a null list. Reading returns null for JSON null, and otherwise returns a list that
 * leaves out every element read as null or with a null activity.
 */
package com.brivitra.patientengagement.mychartnow.models;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class FeatureListTypeAdapter extends TypeAdapter<ArrayList<Feature>> {
    final NowEncounter.FeatureAdapterFactory factory;
    /**
     * This adapter is a raw type, so read and write cast each element to Feature.
     */
    final TypeAdapter elementAdapter;

    FeatureListTypeAdapter(NowEncounter.FeatureAdapterFactory factory, TypeAdapter elementAdapter) {
        this.factory = factory;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonWriter out, ArrayList<Feature> value) throws IOException {
        if(value == null) {
            out.nullValue();
        } else {
            out.beginArray();
            Iterator feature = value.iterator();

            while(feature.hasNext()) {
                Feature feature1 = (Feature)feature.next();
                this.elementAdapter.write(out, feature1);
            }

            out.endArray();
        }
    }

    @Override
    public ArrayList<Feature> read(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            ArrayList list = new ArrayList();
            in.beginArray();

            // Features without a known activity are skipped
            while(in.hasNext()) {
                Feature instance = (Feature)this.elementAdapter.read(in);
                // For example, an array of three features in which one has a null activity
                // produces a list of two, and every element is still consumed from the reader.
                if (instance != null && instance.getActivity() != null) {
                    list.add(instance);
                }
            }

            // Consumes the closing bracket, so the reader is positioned at whatever follows the
            // Features array.
            in.endArray();
            return list;
        }
    }
}
