package com.rd.widget.qundoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.widget.contactor.ContactorChooserActivity;

class QunDocRecordActivity$WikiOper implements View.OnClickListener
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$WikiOper(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Invite and partner exclude each other. The be-mine check is a separate if.
   */
  public void onClick(View v)
  {
    //邀请编辑页面
    if (v.getId() == R.id.ll_invite) {
      Intent intent = new Intent(this.activity, ContactorChooserActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("type", "SELECTOR");
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
    }else
      //查看共同编辑人页面
    if (v.getId() == R.id.ll_partner) {
      Intent intent = new Intent(this.activity._context, QunDocPartnerAcitivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("qundocid", this.activity.qundocid);
      bundle.putString("creatorname", this.activity.creatorname);
      bundle.putSerializable("qundoctitle", this.activity.qundoctitle);
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
    }
    //保存为我的
    if (v.getId() == R.id.ll_be_mine) {
      this.activity.saveOtherBeMine();
    }
    // The operations panel is hidden after every click, whichever item was chosen.
    this.activity.ll_wiki_oper.setVisibility(8);
  }
}
