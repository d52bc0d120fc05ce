/*
 * Supplies display text that is resolved only when a Context is given, so callers can hold a
 * source before resources are available. Subclasses override getString, and getText turns that
 * result into a CharSequence unless a subclass overrides it. The nested sources return a fixed
 * string, look up a CustomStrings entry, format an Android string resource with optional
 * arguments, or call a caller-supplied provider on each request.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;

import epic.mychart.android.library.general.CustomStrings;

/**
 * Class that provides a source for text.
 */

public abstract class TextSource {

    /**
     * Get the CharSequence for this TextSource
     */
    public CharSequence getText(Context context) {
        // A plain String is returned by default; ProviderTextSource overrides this so that styled
        // text is not flattened.
        return getString(context);
    }

    /**
     * Get the String for this TextSource
     */
    public abstract String getString(Context context);

    /**
     * Simple static text source
     */
    public static class StaticTextSource extends TextSource {
        private String text;

        public StaticTextSource(String text) {
            this.text = text;
        }

        @Override
        public String getString(Context context) {
            return this.text;
        }
    }

    /**
     * Internal string table source
     */
    public static class ResolvedTextSource extends TextSource {

        private CustomStrings.StringType stringType;

        public ResolvedTextSource(CustomStrings.StringType stringType) {
            this.stringType = stringType;
        }

        @Override
        public String getString(Context context) {
            // The lookup runs on every call instead of being stored at construction.
            return CustomStrings.getString(context, this.stringType);
        }
    }

    /**
     * Simple resource with optional formatting source
     */
    public static class ResourceTextSource extends TextSource {
        private int resourceId;
        private Object[] objects;

        public ResourceTextSource(int resourceId) {
            this.resourceId = resourceId;
        }

        /**
         * With no extra arguments, objects is an empty array, which getString treats the same as
         * the null left by the single-argument constructor.
         */
        public ResourceTextSource(int resourceId, Object... objects) {
            this.resourceId = resourceId;
            this.objects = objects;
        }

        @Override
        public String getString(Context context) {
            // A resource id of 0 yields null without calling the context.
            if (resourceId == 0) {
                return null;
            }
            if (objects == null || objects.length == 0) {
                return context.getString(resourceId);
            } else {
                // The array is used as format arguments; for a resource "%1$d items" with objects
                // {3} the result is "3 items".
                return context.getString(resourceId, objects);
            }
        }
    }

    /**
     * A dynamic text source that provides the text through a CharSequence provider.
     */
    public static class ProviderTextSource extends TextSource {

        public interface CharSequenceProvider {
            CharSequence provide(Context context);
        }

        private CharSequenceProvider provider;

        public ProviderTextSource(CharSequenceProvider provider) {
            this.provider = provider;
        }

        @Override
        public CharSequence getText(Context context) {
            // Returns the provider's result directly, so any spans survive.
            return this.provider.provide(context);
        }

        @Override
        public String getString(Context context) {
            // The null check keeps a null from the provider from failing on toString.
            CharSequence charSequence = this.provider.provide(context);
            if (charSequence == null) {
                return null;
            }
            return charSequence.toString();
        }
    }

    /**
     * A dynamic text source that provides the text through a string provider.
     */
    public static class StringProviderSource extends TextSource {

        public interface StringProvider {
            String provide(Context context);
        }

        private StringProvider provider;

        public StringProviderSource(StringProvider provider) {
            this.provider = provider;
        }

        @Override
        public String getString(Context context) {
            // The provider's result is returned as is, so it may be null.
            return this.provider.provide(context);
        }
    }
}
