// A stand-in for the phone's EGL, for this host (Robolectric) only: android-all's EGL loads native
// code. getEGL() gives an EGL10 that reports one config and answers every other call plausibly.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (p, m, a) -> {
                Class<?> r = m.getReturnType();
                if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : r == int.class ? (Object) 1 : "EGL stand-in";
                if (m.getName().equals("eglChooseConfig")) {
                    if (a[2] != null) ((EGLConfig[]) a[2])[0] = new EGLConfig() {};
                    if (a[4] != null) ((int[]) a[4])[0] = 1;
                    return true;
                }
                return r == boolean.class ? (Object) true : r == int.class ? (Object) EGL10.EGL_SUCCESS : r == String.class ? ""
                        : r == EGLDisplay.class ? new EGLDisplay() {} : r == EGLSurface.class ? new EGLSurface() {}
                        : r == EGLContext.class ? new com.google.android.gles_jni.EGLContextImpl(1) : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
