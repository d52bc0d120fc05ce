/*
 * Lets Gson read a FeedItem JSON object as the subclass it names. The factory answers only for
 * exactly FeedItem. Its read parses the object into a tree, then tries the class named before the
 * first colon of __type, then the class named by DefaultType, then plain FeedItem, each looked up
 * in this package. The tree is then handed to the chosen delegate adapter.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * This adapter chooses the right FeedItem sub-class, based on the __type or DefaultType field of the incoming data.
 */
public class FeedItemAdapter implements TypeAdapterFactory {
    private static final String TYPE_FIELD_NAME = "__type";
    private static final String DEFAULT_TYPE_FIELD_NAME = "DefaultType";

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // For subclass tokens this returns null, so Gson uses its other factories for them.
        if (type.getRawType() != FeedItem.class)
            return null;

        // nullSafe makes a JSON null read as a null item without ever entering read.
        return new TypeAdapter<R>() {
            @Override
            public void write(final JsonWriter out, R value) {
            }

            @Override
            public R read(JsonReader in) {
                // parse the whole object first so the type fields can be read before choosing a delegate
                JsonElement jsonElement = Streams.parse(in);
                // A missing key or a JSON-null value leaves the matching type string null.
                JsonElement feedItemElement = jsonElement.getAsJsonObject().get(TYPE_FIELD_NAME);
                JsonElement defaultTypeElement = jsonElement.getAsJsonObject().get(DEFAULT_TYPE_FIELD_NAME);
                String feedItemType = null;
                if (feedItemElement != null && !feedItemElement.isJsonNull()) {
                    feedItemType = feedItemElement.getAsString();
                }
                String defaultType = null;
                if (defaultTypeElement != null && !defaultTypeElement.isJsonNull()) {
                    defaultType = defaultTypeElement.getAsString();
                }

                TypeAdapter<FeedItem> delegate = null;
                if (!StringUtils.isNullOrEmpty(feedItemType)) {
                    // Example: "AvsFeedItem:1" splits to typeGiven "AvsFeedItem", which loads this
                    // package's AvsFeedItem class.
                    String[] typeSplits = feedItemType.split(":");

                    // check the type, and choose the right feed class.
                    if (typeSplits.length > 0) {
                        String typeGiven = typeSplits[0];

                        try {
                            // An unknown name throws ClassNotFoundException, which leaves delegate
                            // null so that DefaultType is tried next.
                            Class<FeedItem> feedItemSubtype = (Class<FeedItem>) Class
                                    .forName(FeedItem.class.getPackage().getName() + "." + typeGiven);
                            delegate = gson.getDelegateAdapter(FeedItemAdapter.this, TypeToken.get(feedItemSubtype));
                        } catch (ClassNotFoundException e) {
                            // couldn't figure out the item type, continuing.
                        }
                    }
                }
                // Reached when __type is empty or absent, or names no class in this package.
                if (delegate == null && !StringUtils.isNullOrEmpty(defaultType)) {
                    try {
                        Class<FeedItem> feedItemSubtype = (Class<FeedItem>) Class
                                .forName(FeedItem.class.getPackage().getName() + "." + defaultType);
                        delegate = gson.getDelegateAdapter(FeedItemAdapter.this, TypeToken.get(feedItemSubtype));
                    } catch (ClassNotFoundException e) {
                        // couldn't figure out the item type, continuing.
                    }
                }

                // Last resort. getDelegateAdapter skips this factory, so FeedItem is read
                // reflectively instead of calling back into this read method.
                if (delegate == null) {
                    // just use a FeedItem.
                    delegate = gson.getDelegateAdapter(FeedItemAdapter.this, TypeToken.get(FeedItem.class));
                }

                // The parsed tree is reused here because Streams.parse has already consumed the
                // reader.
                return (R) delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
