package com.rd.widget.conversation;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.base.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the objects that card-style messages refer to off the UI thread and caches them by message
 * id.
 */
public class MessageItemDownloader
{
  private static final String TAG = "MessageItemDownloader";

  /**
   * This map is static, so cached results are shared by all instances for the life of the process.
   * A null value means nothing was loaded, and that id is fetched again.
   */
  static Map itemCaches = new HashMap();
  /**
   * Tracks tasks in flight by message id so the same message is not loaded twice at once.
   */
  private HashMap map = new HashMap();

  private boolean isTasksContains(String id)
  {
    return (this.map != null) && (this.map.get(id) != null);
  }

  private boolean needCreateNewTask(LinearLayout layout)
  {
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
    // A cached result is delivered at once, with true as the third argument, only if the layout is
    // still tagged with this message id.
    if ((cachedObject != null) && (layout != null) && (handlerObject != null) && (model.getId().equals(layout.getTag())))
    {
      if (download != null)
        download.onDownloadSucc(handlerObject, model, true, view);
    }
    else if ((model.getId() != null) && (needCreateNewTask(layout)))
    {
      MessageItemDownloader$MyAsyncTask task = new MessageItemDownloader$MyAsyncTask(this, model, layout, context, activity, download);
      // Without a layout, no task is started.
      if (layout != null)
      {
        task.execute(new MessageModel[0]);
        this.map.put(model.getId(), task);
      }
    }
  }
}
