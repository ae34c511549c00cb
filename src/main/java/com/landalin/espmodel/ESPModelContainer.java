/*
 * ESPModel subclass that only forwards the Android Handler to its parent constructor.
 */
package com.landalin.espmodel;

import android.os.Handler;

//ESPModel可以作为Container使用
public class ESPModelContainer extends ESPModel {
    public ESPModelContainer(Handler appHandler) {
        super(appHandler);
    }
}
