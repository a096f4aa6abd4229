package com.norletor.ui.cloudnote;

class DetailActivity$13 extends Thread
	{
    DetailActivity$13( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				/**
				 * Never ends. An interrupt is only logged, and an empty what-0 message is posted
				 * every 100 ms.
				 */
				public void run() {
					while (true)
					{

						try
						{
							sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}

						activity.musicHandler.sendEmptyMessage(0);

					}
				}
			}
