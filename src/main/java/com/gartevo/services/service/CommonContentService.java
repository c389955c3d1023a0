/*
 * Abstract IntentService base that only passes a worker-thread name up to the platform.
 */
package com.gartevo.services.service;

import android.app.IntentService;

public abstract class CommonContentService extends IntentService {

    public CommonContentService(String name) {
        super(name);
    }
}
