/*
 * Component container that has the given storage manager create a cache when constructed.
 */
package com.bralevex.library

class SamWithReceiverContainer(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>
) : ComponentContainer {

    init {
        storageManager.createCache()
    }
}
