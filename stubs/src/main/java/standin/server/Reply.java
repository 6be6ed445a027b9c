// Stand-in server (see ApiServer): a paged reply, data plus {"curr_page","next_page"} (-1: last page).
package standin.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reply {
    final Object data;
    final Map<String, Integer> page = new HashMap<String, Integer>();

    Reply(Object data, int currPage, boolean more) {
        this.data = data;
        page.put("curr_page", currPage);
        page.put("next_page", more ? currPage + 1 : -1);
    }

    /** The call's page of a list, wrapped as the data object's field {@code field} (the whole data when null). */
    static Reply page(Call call, List<?> all, String field) {
        int size = call.size();
        int from = Math.min((call.page() - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Object rows = all.subList(from, to);
        Object data = rows;
        if (field != null) {
            Map<String, Object> wrap = new HashMap<String, Object>();
            wrap.put(field, rows);
            data = wrap;
        }
        return new Reply(data, call.page(), to < all.size());
    }
}
