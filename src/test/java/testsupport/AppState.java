package testsupport;

import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.services.db.gartevo.GarteVoDB;

import java.lang.reflect.Field;

/**
 * The app's process-wide singletons outlive the Application that Robolectric makes for each test:
 * a test that needs them bound to its own Application drops them first, as a new process would.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        setStatic(GarteVoDB.class, "sDB");
        setStatic(CategoryManager.class, "sCategoryManager");
        setStatic(HistoryManager.class, "sHistoryManager");
    }

    private static void setStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
