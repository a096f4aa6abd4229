/*
 * Polls the recording level every 300 ms while the recording dialog is showing; once the dialog is
 * missing or hidden it stops rescheduling and releases the recorder.
 */
package com.norletor.ui.cloudnote;

class DetailActivity$3  implements Runnable {
			
		DetailActivity$3(DetailActivity activity){
				this.activity = activity;
			}
			final DetailActivity activity;
		 

			public void run() {

				if (activity.dialog == null || !activity.dialog.isShowing())
				{
					// Also clears any other queued copy of this task.
					activity.mHandler.removeCallbacks(activity.mPollTask);

					if (activity.mRecorder != null)
					{
						activity.mRecorder.release();
						activity.mRecorder = null;
					}
				} else
				{
					// keep polling the recording level while the dialog is shown
					final double amp = activity.getAmplitude();
					activity.updateDisplay(amp);
					activity.mHandler.postDelayed(activity.mPollTask, 300L);
				}
			}
		};
