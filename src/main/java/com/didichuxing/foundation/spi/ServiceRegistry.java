/*
 * Keeps a process-wide map from each service interface to its registered provider classes, plus
 * one instantiator per provider class that builds instances. The static block seeds both maps at
 * class load. Callers list providers with get, then create each one with newProvider, and register
 * can add more pairs later. All public methods synchronize on the class, so both maps are read and
 * changed under one lock.
 */
package com.didichuxing.foundation.spi;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.dmap.api.AlternateMapApiServiceProvider;
import com.dmap.api.DefaultMapApiServiceProvider;
import com.dmap.api.MapApiExtension;
import com.dmap.api.MapApiService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * SPI服务注册表。
 * 
 */
public abstract class ServiceRegistry {

    /**
     * Insertion-ordered, so get lists providers in registration order; for MapApiService the
     * default provider comes before the alternate one.
     */
    private static final Map<Class<?>, Set<Class<?>>> sServices     = new LinkedHashMap<>();

    /**
     * Keyed by provider class alone, so a provider registered under two interfaces keeps only the
     * last instantiator given.
     */
    private static final Map<Class<?>, Callable<?>>   sInstantiators = new LinkedHashMap<>();

    static {
        // Built-in providers use explicit constructor calls, so they need no public no-arg
        // constructor.
        register(RpcClientFactory.class, HttpRpcClientFactory.class, new Callable<HttpRpcClientFactory>() {
            @Override
            public HttpRpcClientFactory call() throws Exception {
                return new HttpRpcClientFactory();
            }
        });
        register(MapApiService.class, DefaultMapApiServiceProvider.class, new Callable<DefaultMapApiServiceProvider>() {
            @Override
            public DefaultMapApiServiceProvider call() throws Exception {
                return new DefaultMapApiServiceProvider();
            }
        });
        register(MapApiService.class, AlternateMapApiServiceProvider.class, new Callable<AlternateMapApiServiceProvider>() {
            @Override
            public AlternateMapApiServiceProvider call() throws Exception {
                return new AlternateMapApiServiceProvider();
            }
        });

        register(MapApiExtension.class, MapApiExtensionProvider.class, new Callable<MapApiExtensionProvider>() {
            @Override
            public MapApiExtensionProvider call() throws Exception {
                return new MapApiExtensionProvider();
            }
        });

    }

    private ServiceRegistry() {
        // not called
    }

    /**
     * <p>检索指定接口已经注册的实现类。</p>
     * 
     * @param serviceClass 接口
     * @return 指定接口已经注册的实现类
     * @see #newProvider(Class)
     */
    public static synchronized <S> Set<Class<? extends S>> get(Class<S> serviceClass) {
        Set<Class<?>> providerSet = sServices.get(serviceClass);
        if (providerSet == null) {
            // An interface with no registrations yields an empty immutable set, never null.
            return Collections.emptySet();
        } else {
            @SuppressWarnings("unchecked")
            Set<Class<? extends S>> unmodifiableProviderClasses = (Set) Collections.unmodifiableSet(providerSet);
            return unmodifiableProviderClasses;
        }
    }

    /**
     * <p>创建指定实现类的对象。</p>
     * 
     * @param providerClass 实现类
     * @return 实现类的对象
     * @see #get(Class)
     */
    public static synchronized <S> S newProvider(Class<? extends S> providerClass) throws Exception {
        // A class that was never registered has no instantiator, so the lookup gives null and the
        // call throws NullPointerException; exceptions thrown by an instantiator propagate.
        return (S) sInstantiators.get(providerClass).call();
    }

    /**
     * <p>注册指定接口-实现映射。</p>
     * 
     * @param serviceClass 接口
     * @param providerClass 实现，必须含有公有的无参构造函数。
     */
    public static synchronized <S, P extends S> void register(Class<S> serviceClass, final Class<P> providerClass) {
        if (serviceClass == null) {
            throw new IllegalArgumentException("service class is null");
        }

        if (providerClass == null) {
            throw new IllegalArgumentException("provider class is null");
        }

        // Wrapping reflection in an instantiator means a missing or inaccessible no-arg
        // constructor only fails when newProvider is called, not here.
        register(serviceClass, providerClass, new Callable<P>() {
            @Override
            public P call() throws Exception {
                return providerClass.newInstance();
            }
        });
    }

    private static synchronized <S, P extends S> void register(Class<S> serviceClass, Class<P> providerClass,
                                                               Callable<P> instantiator) {
        Set<Class<?>> providerSet = sServices.get(serviceClass);
        if (providerSet == null) {
            // A new set is created only for the first provider of an interface; the put below
            // stores it, or stores the existing set again.
            providerSet = new LinkedHashSet<>();
        }
        // A duplicate provider is ignored by the set and keeps its first position, but its
        // instantiator is still replaced below.
        providerSet.add(providerClass);
        sServices.put(serviceClass, providerSet);
        sInstantiators.put(providerClass, instantiator);
    }
}
