/*
 * Logs in a fresh account and opens the vote-type list, then checks that each of the first four
 * cells starts the matching publish screen with the type id in the "id" extra. It then checks that
 * the two bottom radio buttons open the tutorial and the publish-rules page, whose numbered rules
 * arrive as paragraphs separated by blank lines.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.torvelio.zbmang.activity.Course_Activity;
import com.torvelio.zbmang.activity.ReleaseRule_Activity;
import com.torvelio.zbmang.activity.TouPian_Activity;
import com.torvelio.zbmang.activity.VotingTask_Activity;
import com.torvelio.zbmang.activity.WangDian_Activity;
import com.torvelio.zbmang.activity.WeiShang_Activity;

import org.junit.Test;

public class PubVotingTaskTest extends Screens {

    /** 选投票类型：16/17/18/19 各进对应的发布页，rb_task2 进教程；rb_modiftask2 进“发布任务规则”，条目分段 */
    @Test
    public void chooseVoteTypeAndReadRules() throws Exception {
        login(newPhone());
        VotingTask_Activity v = open(VotingTask_Activity.class);
        AdapterView<?> list = v.findViewById(R.id.autoListView);
        // Wait for at least four rows, because the loop below reads cells 0 to 3.
        waitUntil(() -> list.getCount() >= 4);
        // Each pair is {expected "id" extra, expected target class}; types 18 and 19 open the same
        // screen and differ only by the id they carry.
        String[][] want = {{"16", TouPian_Activity.class.getName()}, {"17", WeiShang_Activity.class.getName()},
                {"18", WangDian_Activity.class.getName()}, {"19", WangDian_Activity.class.getName()}};
        for (int i = 0; i < want.length; i++) {
            Flows.cell(list, i).findViewById(R.id.votiong_cbox1).performClick();
            Intent t = next();
            assertEquals(want[i][1], t.getComponent().getClassName());
            assertEquals(want[i][0], t.getStringExtra("id"));
        }
        click(v, R.id.rb_task2);
        follow(Course_Activity.class);
        click(v, R.id.rb_modiftask2);
        ReleaseRule_Activity r = follow(ReleaseRule_Activity.class);
        assertEquals("发布任务规则", text(r, R.id.title_text));
        // The rules text loads after the page opens, so wait for item 1 before checking that items
        // 2 and 5 each follow a blank line.
        waitUntil(() -> text(r, R.id.tv_msf).startsWith("1、"));
        assertTrue(text(r, R.id.tv_msf).contains("\n\n2、") && text(r, R.id.tv_msf).contains("\n\n5、"));
    }
}
