package com.rd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.ArticleDetail;
import com.rd.bean.CommentItem;
import com.rd.bean.IndexedList;
import com.rd.bean.OrderItem;
import com.rd.bean.PermissionFlags;
import com.rd.bean.QuestionRecord;
import com.rd.bean.TaskItem;
import com.rd.yun2win.law.LawAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Auth;
import stubserver.Store;

/**
 * Paid consultations, a public API with no screen: each call of ApiBusiness against the
 * stand-in, from a question through audits and an answer to accepting, tipping, paying to read and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiBusinessTest extends LawAppTest {

    static AppContext app() {
        return AppContext.getAppContext();
    }

    static String order(String money) throws AppException {
        return ApiClient.generateOrder4Pay(app(), "", "consultative", "咨询", "consultative", money).Id;
    }

    /** A paid order: nothing in the stand-in pays one, so the test marks the stored order (the stand-in runs in this JVM). */
    static String paid(String money) throws AppException {
        String id = order(money);
        synchronized (Store.LOCK) {
            Store.get("payorders", id).put("Pay", true);
        }
        return id;
    }

    static String refused(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return AppException.getMsg((Exception) e.getCause()).replace("java.lang.Exception:", "").trim();
        }
        fail("accepted");
        return null;
    }

    interface Call {
        void run() throws AppException;
    }

    static Runnable call(Call c) {
        return () -> {
            try {
                c.run();
            } catch (AppException e) {
                throw new RuntimeException(e);
            }
        };
    }

    static java.util.List<String> ids(IndexedList page) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object o : page.getList()) {
            out.add(o instanceof TaskItem ? ((TaskItem) o).id : ((QuestionRecord) o).id);
        }
        return out;
    }

    /** The flags have no getters (nothing in the app reads them yet). */
    static boolean flag(PermissionFlags role, String name) throws Exception {
        java.lang.reflect.Field f = PermissionFlags.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(role);
    }

    static JsonNode firstAnswer(JsonNode consultative) {
        return (JsonNode) consultative.get("answers").asList().get(0);
    }

    @Test
    public void aQuestionIsAuditedAnsweredAcceptedTippedAndRead() throws Exception {
        account("13900260003", "Audit Wang");
        synchronized (Store.LOCK) {
            Auth.findAccount("13900260003").put("role", "admin");
        }
        account("13900260002", "Lawyer Li");

        account("13900260001", "Asker Chen");
        PermissionFlags role = ApiBusiness.Consultative_role(app());
        assertTrue(flag(role, "canQuestion") && flag(role, "canAnswer") && !flag(role, "canAuditQuestion"));
        assertEquals("请填写咨询内容", refused(call(() -> ApiBusiness.Consultative_save(app(), null, " ", 20))));
        String id = ApiBusiness.Consultative_save(app(), null, "公司拖欠三个月工资怎么办", 20);
        OrderItem draft = ApiBusiness.Consultative_draft(app());
        assertEquals(id, draft.id);
        assertEquals("订单不存在", refused(call(() -> ApiBusiness.Consultative_publish(app(), id, ""))));
        assertEquals("订单尚未支付！", refused(call(() -> ApiBusiness.Consultative_publish(app(), id, order("20")))));
        assertEquals("订单金额不足！", refused(call(() -> ApiBusiness.Consultative_publish(app(), id, order("0")))));
        assertTrue(ApiBusiness.Consultative_publish(app(), id, paid("20")));

        login("13900260003", "pw13900260003");
        assertTrue(ids(ApiBusiness.Audit_consultative_list(app(), 0, 10)).contains(id));
        assertTrue(ApiBusiness.Audit_consultative(app(), id, true));

        login("13900260002", "pw13900260002");
        assertTrue(ids(ApiBusiness.Consultative_list(app(), "false", 0, 10)).contains(id));
        String answer = ApiBusiness.ConsultativeAnanswer_store(app(), id, null, "先协商，再申请劳动仲裁", "", "");
        ArticleDetail mine = ApiBusiness.ConsultativeAnanswer_draft(app(), id);
        assertEquals("先协商，再申请劳动仲裁", mine.content);
        assertTrue(ApiBusiness.ConsultativeAnanswer_publish(app(), answer));

        login("13900260003", "pw13900260003");
        assertTrue(ids(ApiBusiness.Audit_consultativeanswer_list(app(), 0, 10)).contains(answer));
        assertTrue(ApiBusiness.Audit_consultative_Anwser(app(), answer, true));

        login("13900260001", "pw13900260001");
        assertEquals("先协商，再申请劳动仲裁", firstAnswer(ApiBusiness.getConsultative(app(), id, null)).get("content").asString());
        ApiBusiness.acceptConsultative(app(), id, answer);
        ApiBusiness.tipConsultative(app(), answer, paid("5"));
        ApiBusiness.addComment(app(), id, "谢谢律师");
        IndexedList comments = ApiBusiness.getCommentsList(app(), id, 0, 10);
        assertEquals("谢谢律师", ((CommentItem) comments.getList().get(0)).Content);
        assertTrue(ids(ApiBusiness.Consultative_list(app(), "true", 0, 10)).contains(id));

        guest();
        assertFalse(firstAnswer(ApiBusiness.getConsultative(app(), id, null)).get("canRead").asBoolean());
        assertTrue(ApiBusiness.payForRead(app(), id, paid("2")));
        assertEquals("先协商，再申请劳动仲裁", firstAnswer(ApiBusiness.getConsultative(app(), id, null)).get("content").asString());
    }

    @Test
    public void auditsAnswersAndEditsNeedTheirRightsAndState() throws Exception {
        account("13900260011", "Asker Zhou");
        String id = ApiBusiness.Consultative_save(app(), null, "试用期被辞退有补偿吗", 0);
        assertTrue(ApiBusiness.Consultative_publish(app(), id, ""));
        assertEquals("没有审核权限", refused(call(() -> ApiBusiness.Audit_consultative(app(), id, true))));
        assertEquals("咨询已发布，不能修改", refused(call(() -> ApiBusiness.Consultative_save(app(), id, "改一下", 0))));
        guest();
        assertEquals("没有回答权限", refused(call(() -> ApiBusiness.ConsultativeAnanswer_store(app(), id, null, "有", "", ""))));
    }
}
