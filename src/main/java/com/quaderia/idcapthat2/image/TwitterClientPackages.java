package com.quaderia.idcapthat2.image;

import java.util.HashSet;

/** Contains a set of package names of known Twitter clients. */
final class TwitterClientPackages extends HashSet<String> {
    /**
     * A fixed set of package names, matched as prefixes of an app's package name.
     */
    TwitterClientPackages() {
        add("com.twitter.android");
        add("com.handmark.tweetcaster");
        add("com.thedeck.android.app");
        add("com.modaco.thedeck.android.app");
        add("com.levelup.touiteur");
        add("com.seesmic");
        add("com.hootsuite");
        add("com.alphascope");
        add("com.jv.falcon.pro");
        add("com.echofonpro2");
    }
}
