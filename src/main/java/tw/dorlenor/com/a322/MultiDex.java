/*
 * An Application subclass that installs multidex support as soon as its base context is attached.
 */
package tw.dorlenor.com.a322;

import android.app.Application;
import android.content.Context;

public class MultiDex extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

}
