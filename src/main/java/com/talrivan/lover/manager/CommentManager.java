/*
 * Sends "commentlist" requests for a lover's comments, looked up either by lover id or by the
 * easemob_u value, one page at a time. Both queries write into the same CommentModel, which
 * getInstance returns. The server base comes from the system property "lover.server", or a
 * built-in address when it is unset, with "v5/service/" added.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.manager.interfaces.CommentListManagerInterface;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.CommentModel;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class CommentManager extends BaseManager implements CommentListManagerInterface {

    // 存放着所有用户的评论信息
    CommentModel comment;
    private final String commentlist = "commentlist";


    public List<CommentListItem> list;


    /**
     * The context argument is not used; the comment model and list start empty.
     */
    public CommentManager(Context context) {
        list = new ArrayList<CommentListItem>();
        comment = new CommentModel();
    }

    // 获得实例
    public CommentModel getInstance() {
        return comment;
    }

    @Override
    public void query(int loverId, int page, int volumn, ViewCallBack callback) {
        // Both queries build the same base address, so changing "lover.server" moves both.
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request = new LXRequest();
        request.setInterface(commentlist);
        request.addProperty("loverid", loverId);
        request.addProperty("page_index", page);
        // volumn is the page size, sent as comment_count.
        request.addProperty("comment_count", volumn);
        request.setVersion(1);

        // The shared comment object is passed as the model, so both queries target the same
        // object.
        startConn(conn, request, comment, callback);

    }

    @Override
    public void queryByEasemob(String easemob_u, int page, int volumn, ViewCallBack callback) {
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request = new LXRequest();
        request.setInterface(commentlist);
        request.addProperty("easemob_u", easemob_u);
        request.addProperty("page_index", page);
        request.addProperty("comment_count", volumn);
        request.setVersion(1);

        startConn(conn, request, comment, callback);
    }

    @Override
    public void reply() {

    }

}
