package com.ixtezo.internet;

import static com.ixtezo.activity.BqmmConversationActivityTest.await;
import static org.junit.Assert.assertEquals;

import com.ixtezo.internet.bean.challenge.ChallengeBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.Challenges;
import stubserver.Server;
import stubserver.Store;

/** The challenge lists and taking part, as ChallengeFragment, ChallengeSearchFragment and Challengelist call them. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {
    private Object reply;

    private <T> T call(Consumer<ICallBack> api) throws Exception {
        reply = null;
        api.accept(new ICallBack() {
            public <T> void callback(T t) { reply = t; }
        });
        await(() -> reply != null);
        return (T) reply;
    }

    @Test
    public void theKindTabAndTheSearchFindTheStoresChallenges() throws Exception {
        Server.start();
        Challenges.add("春日花园涂色", 1, "");
        int line = (Integer) Challenges.add("春日线稿", 2, "").get("picnum");
        ChallengeBean kind = call(c -> HttpServer.challengeRategory("10", c));
        assertEquals(line, kind.getData().get(0).getPicnum());
        assertEquals(1, kind.getData().stream().filter(d -> d.getTitle().startsWith("春日")).count());
        assertEquals("春日花园涂色", this.<ChallengeBean>call(c -> HttpServer.challengeSearch("花园", c)).getData().get(0).getTitle());
    }

    @Test
    public void aWorkThatIsNotOnesOwnCannotTakePart() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13800007001");
        Map<String, String> p = new HashMap<>();
        p.put("uid", (String) me.get("uid"));
        p.put("token", (String) me.get("token"));
        p.put("picnum", "" + Challenges.add("空白挑战", 3, "").get("picnum"));
        p.put("kind", "3");
        p.put("number", "999999");
        assertEquals(0, this.<ResultBean>call(c -> HttpServer.joinChallenge(p, c)).getReturn_code());
    }
}
