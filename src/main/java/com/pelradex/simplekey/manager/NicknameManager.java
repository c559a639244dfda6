package com.pelradex.simplekey.manager;

import android.content.Context;

import com.pelradex.simplekey.util.AssetUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NicknameManager {

    /**
     * 匿名列表
     */
    private List<String> nicknameList;

    public NicknameManager(Context context) {
        // 读取用户设置的匿名
        String nickname = getNamesString();
        // A string of separators alone holds no name, so it counts as unset.
        if (nickname == null || nickname.replace(";", "").equals("")) {
            // 读取默认设置的匿名
            nickname = AssetUtil.getString(context, "nickname.config");
        }
        // Entries are separated by ';'. Empty entries are kept in the list and skipped in getName.
        nicknameList = new ArrayList<>(Arrays.asList(nickname.split(";")));
    }

    /**
     * 随机获得一个匿名
     *
     * @param key   密钥
     * @param place 地点
     * @param time  时间
     * @return 计算出的匿名
     */
    public String getName(String key, int place, Timestamp time) {
        int size = nicknameList.size();
        int keyLength = key.length() >= 1 ? key.length() : 1;
        // This gives a deterministic index. For key "abc", place 12, and time 6000 ms:
        // keyLength=3, pos = 2 + 36 + 2000 = 2038.
        int pos = (String.valueOf(place).length() + place * keyLength) + Math.abs((int) (time.getTime() / keyLength));
        String result;
        // The list holds at least one name, so the loop ends. pos may overflow to a negative
        // value; floorMod still gives an index inside the list.
        while (true) {
            result = nicknameList.get(Math.floorMod(pos++, size));
            if (!result.equals("")) {
                return result;
            }
        }
    }

    /**
     * 获取用户存储的名字组
     *
     * @return 名字组字符串
     */
    public String getNamesString() {
        return SettingManager.getSetting().getNicknameString();
    }

    /**
     * 将名字组保存到数据中
     *
     * @param nicknames 名字组字符串
     */
    public void saveNicknameString(String nicknames) {
        SettingManager.getSetting().setNicknameString(nicknames);
        SettingManager.saveSetting();
    }

}
