/*
 * A process-wide registry that maps each key to one component API object. Components register
 * once, and callers look them up by key and the interface type they expect.
 */
package com.brivitra.patientengagement.core.component;

import java.util.HashMap;

public class ComponentAPIProvider {
    private static final ComponentAPIProvider instance = new ComponentAPIProvider();

    private ComponentAPIProvider(){}
    public static ComponentAPIProvider getInstance(){
        return instance;
    }

    private HashMap<ComponentAPIKey, IComponentAPI> registeredApis = new HashMap<>();
    /**
     * Throws on a second registration for the same key or on a null api, so an entry is never
     * overwritten and never null.
     */
    public void register(ComponentAPIKey key, IComponentAPI api) throws Exception{
        if (registeredApis.containsKey(key)){
            throw new Exception("An object is already registered for type: " + key);
        }

        if(api == null){
            throw new Exception("The object is null");
        }

        registeredApis.put(key, api);
    }

    /**
     * Returns null both when nothing is registered under the key and when the registered object
     * does not implement the requested type.
     */
    public <T extends IComponentAPI> T getApi(ComponentAPIKey key, Class<T> type){
        if (registeredApis.containsKey(key)){
            IComponentAPI componentApi = registeredApis.get(key);
            if (type.isInstance(componentApi)){
                return type.cast(componentApi);
            }
        }
        return null;
    }
}
