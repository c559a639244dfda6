package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import com.pelradex.simplekey.util.AssetUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.sql.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class NicknameManagerTest {

    @Test
    public void choiceFollowsKeyPlaceAndTimeSkipsEmptyNamesAndUsesTheUserList() {
        Application app = RuntimeEnvironment.getApplication();
        SettingManager.init(app);
        // no user list: the built-in names; key "" counts as length 1, so place 0 at time 0 picks index 1
        String[] config = AssetUtil.getString(app, "nickname.config").split(";");
        assertEquals(config[1], new NicknameManager(app).getName("", 0, new Timestamp(0)));

        new NicknameManager(app).saveNicknameString("n0;n1;n2;n3;n4");
        assertEquals("n0;n1;n2;n3;n4", app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("nickname", null));
        NicknameManager names = new NicknameManager(app);
        // "abc", place 12, 6000 ms: 2 + 12 * 3 + 6000 / 3 = 2038, 2038 % 5 = 3
        assertEquals("n3", names.getName("abc", 12, new Timestamp(6000)));
        assertEquals("n1", names.getName("", 0, new Timestamp(0)));

        new NicknameManager(app).saveNicknameString("n0;;;n3");
        // 2038 % 4 = 2 is empty, so the next name that is not
        assertEquals("n3", new NicknameManager(app).getName("abc", 12, new Timestamp(6000)));

        // a list of separators alone holds no name: the built-in names again
        new NicknameManager(app).saveNicknameString(";;");
        assertEquals(config[1], new NicknameManager(app).getName("", 0, new Timestamp(0)));
    }
}
