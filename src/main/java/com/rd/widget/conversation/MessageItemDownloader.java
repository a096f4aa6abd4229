/*
 * Fetches the detail object behind a card message (calendar event, contract, quotation or purchase
 * order) on a background task and passes it to an OnItemDownload callback. Results go into a
 * static cache keyed by message id that all instances share, so a later request whose layout tag
 * matches the id is answered at once from it. A per-instance map records running tasks by message
 * id so one id is not fetched twice at once, and a finished task that has a callback removes its
 * entry.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.api.ApiClient;
import com.rd.api.ApiContract;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.bean.Contract;
import com.rd.bean.PurchaseOrder;
import com.rd.bean.Quotation;
import com.rd.common.LogUtil;
import com.rd.common.ObjectInstanceUtils;
import com.rd.widget.calendarevent.CalendarEvent;

import java.util.HashMap;
import java.util.Map;

public class MessageItemDownloader
{
  private static final String TAG = "MessageItemDownloader";

  /**
   * Static, so cached results outlive one downloader; a null entry, stored for unsupported types,
   * reads like no entry, so such messages are fetched again on each request.
   */
  static Map itemCaches = new HashMap();
  private HashMap map = new HashMap();

  private boolean isTasksContains(String id)
  {
    return (this.map != null) && (this.map.get(id) != null);
  }

  private boolean needCreateNewTask(LinearLayout layout)
  {
    // A null layout always counts as needing a task, yet itemDownload starts tasks only when a
    // layout is given.
    return (layout == null) || (!isTasksContains((String)layout.getTag()));
  }

  final void removeTaskFormMap(String id)
  {
    if ((id != null) && (this.map != null) && (this.map.get(id) != null))
      this.map.remove(id);
  }

  public void itemDownload(View view, MessageAdapter adapter, MessageModel model, LinearLayout layout, AppContext context, Activity activity, OnItemDownload download)
  {
    HandlerObject cachedObject = (HandlerObject)itemCaches.get(model.getId());
    HandlerObject handlerObject = null;
    if (cachedObject != null)
      handlerObject = cachedObject;
    // The cache answers only when the layout's tag equals the message id, tying the item to the
    // row now showing that message; the callback then gets true and the view.
    if ((cachedObject != null) && (layout != null) && (handlerObject != null) && (model.getId().equals(layout.getTag())))
    {
      if (download != null)
        download.onDownloadSucc(handlerObject, model, true, view);
    }
    else if ((model.getId() != null) && (needCreateNewTask(layout)))
    {
      // The task is built either way but is run and registered only when a layout is present;
      // without one nothing is fetched.
      MyAsyncTask task = new MyAsyncTask(this, model, layout, context, activity, download);
      if (layout != null)
      {
        // The array argument goes unused; doInBackground reads the model passed to the
        // constructor.
        task.execute(new MessageModel[0]);
        this.map.put(model.getId(), task);
      }
    }
  }

  static class MyAsyncTask extends AsyncTask<MessageModel, Void, HandlerObject>
  {
    final MessageItemDownloader downloader;
    private Activity mActivity;
    private AppContext mContext;
    private LinearLayout mItemLayout;
    private MessageModel messageModel;
    private OnItemDownload download;

    public MyAsyncTask(MessageItemDownloader downloader, MessageModel messageModel, LinearLayout mItemLayout, AppContext mContext, Activity mActivity, OnItemDownload download)
    {
      this.downloader = downloader;
      this.mItemLayout = mItemLayout;
      this.mContext = mContext;
      this.messageModel = messageModel;
      this.mActivity = mActivity;
      this.download = download;
    }

    protected HandlerObject doInBackground(MessageModel[] models)
    {
      HandlerObject handlerObject;
      if (this.messageModel != null)
      {
        handlerObject = null;
        try
        {
          // The type is lower-cased before each match against the MessageType constants; a null
          // type throws here and ends in the catch below with a null result.
          if (MessageType.CalendarEvent.equals(this.messageModel.getType().toLowerCase()))
          {
            CalendarEvent calendarEvent = ApiClient.calendarevent_get(this.mContext, this.messageModel.getLocation());
            handlerObject = new HandlerObject();
            handlerObject.item = calendarEvent;
            // args marks the kind of item: 1 calendar event, 3 contract, 4 quotation, 5 purchase
            // order.
            handlerObject.args = 1;
          }
          else if (MessageType.Contract.equals(this.messageModel.getType().toLowerCase()))
          {
            Contract contract = ApiContract.getContractInfo(this.mContext, this.messageModel.getLocation());
            handlerObject = new HandlerObject();
            handlerObject.item = contract;
            handlerObject.args = 3;
          }
          else if (MessageType.Quotation.equals(this.messageModel.getType().toLowerCase()))
          {
            Quotation quotation = ApiQuotation.getQuotationInfo(this.mContext, this.messageModel.getLocation());
            handlerObject = new HandlerObject();
            handlerObject.item = quotation;
            handlerObject.args = 4;
          }
          else if (MessageType.PurchaseOrder.equals(this.messageModel.getType().toLowerCase()))
          {
            // The purchase order is read from the PurchaseOrder node of the response and parsed
            // into the bean.
            PurchaseOrder purchaseOrder = ObjectInstanceUtils.parseNodeAs(ApiQuotation.getPurchaseOrderInfo(this.mContext, "", this.messageModel.getLocation()).get((Object)"PurchaseOrder").getNode(), PurchaseOrder.class);
            handlerObject = new HandlerObject();
            handlerObject.item = purchaseOrder;
            handlerObject.args = 5;
          }
          else
          {
            handlerObject = null;
          }
          // Stored even when null; an exception above skips this line, leaving no cache entry.
          MessageItemDownloader.itemCaches.put(this.messageModel.getId(), handlerObject);
        }
        catch (Exception e)
        {
          // A failed API call leaves handlerObject null, so the callback receives null.
          LogUtil.logException(e);
        }
      }
      else
      {
        handlerObject = null;
      }
      return handlerObject;
    }

    protected void onPostExecute(HandlerObject handlerObject)
    {
      if (this.download != null)
      {
        // Task results always report false and no view to the callback; the map entry is removed
        // only inside this branch, so without a callback the id stays registered.
        this.download.onDownloadSucc(handlerObject, this.messageModel, false, null);
        this.downloader.removeTaskFormMap(this.messageModel.getId());
      }
      super.onPostExecute(handlerObject);
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
    }
  }
}
