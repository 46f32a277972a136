/*
 * Stand-in for MoEngage's InAppRepository (com.moengage:moe-android-sdk, not served by any registry): the campaigns'
 * local store, the MoEngage service and the in-memory cache together. InAppManager only makes it, so it keeps its parts
 * and has no other members.
 */
package com.moengage.inapp.repository;

import com.moengage.inapp.repository.remote.RemoteRepository;

public class InAppRepository {
    final LocalRepository localRepository;
    final RemoteRepository remoteRepository;
    final InAppCache cache;

    public InAppRepository(LocalRepository localRepository, RemoteRepository remoteRepository, InAppCache cache) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        this.cache = cache;
    }
}
