/*
 * Builds the Remote Config fetch connection for one project: the constructor pulls the project
 * number out of an app id string with zza, and zzb() puts it into the fetch URL and opens an
 * HttpURLConnection, turning any IOException into a zzxh that keeps only its message.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class zzwz {
    /**
     * Matches from the start, and group 1 is the digits between the first and second colons, so
     * "1:123:web:abc" gives "123".
     */
    public static final Pattern zza = Pattern.compile("^[^:]+:([0-9]+):(android|ios|web):([0-9a-f]+)");
    public final Context zzb;
    public final String zzd;
    public final String zze;
    public final zzxi zzf;

    public zzwz(Context context, String apiKey, zzxi connectionPool) {
        this.zzb = context;
        this.zzd = apiKey;
        String appId = "1:000000000000:android:0000000000000000";
        // The project number is the second segment of the app id
        Matcher matcher = zza.matcher(appId);
        this.zze = matcher.matches() ? matcher.group(1) : null;
        this.zzf = connectionPool;
    }

    public final HttpURLConnection zzb() throws zzxh {
        try {
            return (HttpURLConnection) new URL("https://firebaseremoteconfig.googleapis.com/v1/projects/" + zze + "/namespaces/" + "firebase" + ":fetch").openConnection();
        } catch (IOException e) {
            throw new zzxh(e.getMessage());
        }
    }
}
