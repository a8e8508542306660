package com.ixtezo.internet.messagelist;

import static com.ixtezo.activity.BqmmConversationActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.messagelist.beans.MesDataBean;
import com.ixtezo.internet.messagelist.beans.MesListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.Server;
import stubserver.Store;

/** The message centre's calls (MesFragment, MesRvAdapter, MesActivity) against the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private Object reply;

    private <T> T call(java.util.function.BiConsumer<Map<String, String>, com.ixtezo.internet.ICallBack> api, Map<String, String> params) throws Exception {
        reply = null;
        api.accept(params, new com.ixtezo.internet.ICallBack() {
            public <T> void callback(T t) { reply = t; }
        });
        await(() -> reply != null);
        return (T) reply;
    }

    @Test
    public void aMentorRequestIsListedReadAndAcceptedOnce() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13800001321");
        String pupil = (String) Store.newUser("13800001322").get("uid");
        int number = (Integer) Store.message((String) me.get("uid"), 5, "拜师申请", pupil, "请收我为徒").get("number");
        Map<String, String> p = new HashMap<>();
        p.put("uid", (String) me.get("uid"));
        p.put("token", (String) me.get("token"));
        p.put("kind", "5");
        p.put("page", "1");
        p.put("length", "100");
        MesListBean list = call(HttpServer::getMesList, p);
        assertEquals(1, list.getCount());
        p.put("number", "" + list.getNumber().get(0));
        MesDataBean data = call(HttpServer::getMesData, p);
        assertEquals("拜师申请", data.getTitle());
        assertEquals(pupil, data.getAttachUid());
        assertEquals(0, data.getRead());
        p.put("uidtarget", pupil);
        p.put("status", "1");
        p.put("keywords", "");
        assertEquals(66, this.<ResultBean>call(HttpServer::mentorAccept, p).getReturn_code());
        assertTrue(Store.MENTORS.stream().anyMatch(m -> m.startsWith(me.get("uid") + " " + pupil)));
        assertEquals(4, this.<ResultBean>call(HttpServer::mentorAccept, p).getReturn_code());
        assertEquals(1, this.<MesDataBean>call(HttpServer::getMesData, p).getRead());
        assertEquals(number, (int) list.getNumber().get(0));
    }
}
