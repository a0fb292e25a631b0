package net.jalmetor.lang;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadScheduler {

  /**
   * Runs task every interval, the first time after one interval, on a daemon thread named name.
   */
  public void scheduleRepeating(String name, TimeDuration interval, final Runnable task) {
    long ms = interval.inMilliseconds();
    new Timer(name, true).schedule(new TimerTask() {
      public void run() {
        task.run();
      }
    }, ms, ms);
  }
}
