/*
 * Plugs into Robolectric's test lifecycle, so reset runs before every test's Application is set
 * up. reset clears Parse's plugin registries by reflection and nulls the app's cached singletons.
 * It then restores the static counters and the update code, and resetSdk empties the ad cache
 * collections and drops the shared loader. All access goes through the private reflection helpers,
 * so a renamed field or method makes setup fail with an IllegalStateException.
 */
package testsupport;

import com.gartevo.base.manager.UpdateManager;
import com.gartevo.base.service.UpdateService;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.services.db.gartevo.GarteVoDB;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import unnamed.Evrivia;
import unnamed.MediaCache;
import unnamed.VastAdLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * The app's process-wide state outlives the Application that Robolectric makes for each test. Before
 * each test's Application is made (registered in META-INF/services), this drops it as a new process
 * would: Parse's plugins (the Application initializes Parse, which the library refuses twice), the
 * database, category and update singletons bound to the previous Application, the static counters, and
 * the video ad SDK's state.
 */
public final class AppState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // Wrapped because the plugin method declares no checked exceptions; any reflective
            // failure stops the test's setup instead of letting it run on stale state.
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() throws Exception {
        // ParsePlugins.reset is called with a null target, as a static method, while
        // ParseCorePlugins.reset is called on the instance that its getInstance returns.
        invoke(Class.forName("com.parse.ParsePlugins"), "reset", null);
        Class<?> core = Class.forName("com.parse.ParseCorePlugins");
        invoke(core, "reset", invoke(core, "getInstance", null));
        // Cleared so that no instance tied to an earlier test's Application carries over.
        setStatic(GarteVoDB.class, "sDB", null);
        setStatic(CategoryManager.class, "sCategoryManager", null);
        setStatic(HistoryManager.class, "sHistoryManager", null);
        setStatic(UpdateManager.class, "sUpdateManager", null);
        // Counters return to their start values: the update code to stopped, and the ad count and
        // saved page position to zero.
        UpdateService.sUpdateCode = UpdateService.UPDATE_IS_STOPPED_CODE;
        PagerFragment.adsCount = 0;
        PageFragment.savedPosition = 0;
        resetSdk();
    }

    /**
     * The video ad SDK ignores a second initialize and keeps its first context, MediaCache keeps its ads
     * and files by ad unit, and VastAdLoader the 300 s no-fill wait; the cached files stay on disk.
     */
    public static void resetSdk() throws Exception {
        setStatic(Evrivia.class, "initialized", false);
        // The collections are cleared in place rather than replaced, so anything holding the same
        // map or set sees it empty too.
        for (String name : new String[]{"cachedFiles", "adUnitMediaIds", "adsByUnit", "pendingMediaIds", "deliveryTimes"}) {
            ((Map<?, ?>) getStatic(MediaCache.class, name)).clear();
        }
        ((Set<?>) getStatic(MediaCache.class, "activeAdUnits")).clear();
        setStatic(MediaCache.class, "cacheSize", 0L);
        // Dropping the shared loader instance also drops its no-fill wait.
        setStatic(VastAdLoader.class, "shareInstance", null);
    }

    private static Object invoke(Class<?> cls, String name, Object target) throws Exception {
        // Looked up with no parameter types, so only no-argument methods can be called; target is
        // null for static ones.
        Method method = cls.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        // Read with a null instance, which works only for static fields; setStatic below does the
        // same.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
