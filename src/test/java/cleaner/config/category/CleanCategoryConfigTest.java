/*
 * Checks that CleanCategoryConfig.loadFromJson fills category names by numeric id from the JSON
 * keys: wx_clean goes to 3 and cooling to 6, a known key missing from the JSON gets an empty name,
 * and an id with no category gives null.
 */
package cleaner.config.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class CleanCategoryConfigTest {

    @Test
    public void namesLoadedFromJsonComeBackByCategory() throws Exception {
        CleanCategoryConfig.loadFromJson(new JSONObject("{\"wx_clean\":\"微信专清\",\"cooling\":\"手机降温\"}"));
        assertEquals("微信专清", CleanCategoryConfig.getCategoryName(3));
        assertEquals("手机降温", CleanCategoryConfig.getCategoryName(6));
        // a key the config leaves out is overwritten with an empty name
        assertEquals("", CleanCategoryConfig.getCategoryName(1));
        // Id 16 belongs to no category, so the result is null rather than an empty name.
        assertNull(CleanCategoryConfig.getCategoryName(16));
    }
}
