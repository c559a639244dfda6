/*
 * Keeps a most-recent-first history of input strings as one string in a preferences store.
 * addKeyPut puts the new entry at the front, removes an older copy of the same text and caps the
 * older part at eight entries. getKeyPuts splits the stored string back into an array.
 */
package com.pelradex.simplekey.manager;

import android.content.Context;

import com.pelradex.simplekey.util.ListUtil;
import com.pelradex.simplekey.util.SplitUtil;

import java.util.List;

public class SearchHistoryManager {

    private static final String NAME_SEARCH = "search";

    /**
     * Key inside the store; it has the same value as the store name.
     */
    private static final String SPNAME_SEARCH = "search";

    private SPManager spManager;

    public SearchHistoryManager(Context context) {
        this.spManager = new SPManager(context, NAME_SEARCH);
    }

    /**
     * 通过保存历史获取输入历史
     *
     * @return 输入历史
     */
    public String[] getKeyPuts() {
        String searchSP = spManager.loadString(SPNAME_SEARCH, "");
        String[] possible = searchSP.split(SplitUtil.getSplitTag());
        // Splitting "" gives one empty element. Turning that into null means callers get null, not
        // an empty array, when there is no history.
        if (possible.length == 1 && possible[0].equals("")) {
            possible = null;
        }
        return possible;
    }

    public void addKeyPut(String keyPut) {
        // Empty input is never stored.
        if (keyPut.equals("")) {
            return;
        }
        String searchSP = spManager.loadString(SPNAME_SEARCH, "");
        if (!searchSP.equals("")) {
            List<String> oldHistory = ListUtil.toList(searchSP);
            // Trims the older entries to eight before the new one is added, so a save holds at
            // most nine. For example, 10 stored entries become 8, and the new entry makes 9.
            while (oldHistory.size() > 8) {
                oldHistory.remove(oldHistory.size() - 1);
            }
            int hisSize = oldHistory.size();
            // Only the first match is removed.
            for (int i = 0; i < hisSize; i++) {
                String s = oldHistory.get(i);
                if (keyPut.equals(s)) {
                    oldHistory.remove(i);
                    break;
                }
            }
            StringBuilder searchHistory = new StringBuilder(keyPut);
            // The new entry goes first, so the latest input comes first in getKeyPuts.
            searchHistory.append(SplitUtil.getSplitTag()).append(ListUtil.toString(oldHistory));
            spManager.saveValue(SPNAME_SEARCH, searchHistory.toString());
        } else {
            // The very first entry is stored alone, with no separator.
            spManager.saveValue(SPNAME_SEARCH, keyPut);
        }
    }

}
