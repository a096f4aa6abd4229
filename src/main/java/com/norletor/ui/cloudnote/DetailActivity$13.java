package com.norletor.ui.cloudnote;

class DetailActivity$13 extends Thread
	{
    DetailActivity$13( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				/**
				 * Posts an empty what-0 message every 100 ms until the screen is destroyed or the
				 * thread is interrupted.
				 */
				public void run() {
					while (!activity.destroyed)
					{

						try
						{
							sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
							return;
						}

						activity.musicHandler.sendEmptyMessage(0);

					}
				}
			}
