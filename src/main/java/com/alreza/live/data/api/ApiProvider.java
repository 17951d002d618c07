package com.alreza.live.data.api;

import java.util.HashMap;

public class ApiProvider {
    private ApiProvider() {

    }

    /**
     * Volatile is required for the double-checked lock in getInstance, so that no thread sees a
     * reference to a DollApiClient that is only partly built.
     */
    private static volatile LiveApi instance;
    private static HashMap<Object,Object> serviceCache = new HashMap<>();

    public static LiveApi getInstance() {
        // The check outside the lock skips synchronization once the instance exists; the check
        // inside the lock stops two threads from each creating a client.
        if (instance == null) {
            synchronized (ApiProvider.class){
                if (instance == null) {
                    instance = new DollApiClient();
                }
            }
        }
        return instance;
    }

    public static <T> T getService(Class<T> clazz) {
        // This first read also takes the lock, since other threads may be writing to the plain
        // HashMap.
        T service;
        synchronized (ApiProvider.class){
            service = (T) serviceCache.get(clazz);
        }
        if (service == null) {
            synchronized (ApiProvider.class){
                // another thread may have created the service meanwhile
                service = (T) serviceCache.get(clazz);
                if (service == null) {
                    // Each class gets at most one service, created under the class lock; the map
                    // key is the Class object.
                    service = ServiceFactory.getInstance().createService(clazz);
                    serviceCache.put(clazz,service);
                }
            }
        }
        return service;
    }
}
