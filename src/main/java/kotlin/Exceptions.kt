package kotlin

import java.lang.reflect.Method
import kotlin.internal.PlatformImplementations.ReflectThrowable
import kotlin.internal.jdk7.JDK7PlatformImplementations.ReflectSdkVersion

public actual fun Throwable.addSuppressed(exception: Throwable) {
    // Adding a throwable to itself is ignored.
    if (this !== exception) {
        val sdkVersion = ReflectSdkVersion.sdkVersion
        // Below API 19 the method is reached through reflection; a missing method is skipped.
        if (sdkVersion != null && sdkVersion < 19) {
            // Below Android API 19 the method is reached through reflection, and skipped if it is missing.
            val addSuppressed: Method? = ReflectThrowable.addSuppressed
            addSuppressed?.invoke(this, exception)
        } else {
            (this as java.lang.Throwable).addSuppressed(exception)
        }
    }
}
