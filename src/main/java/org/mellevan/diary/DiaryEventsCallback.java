/*
 * Callback taking a refresh date and a list of events.
 */
package org.mellevan.diary;

import java.util.Date;
import java.util.List;

import org.mellevan.model.Event;

public interface DiaryEventsCallback {
   void onEventsChanged(Date refreshDate, List<? extends Event> eventList);
}
