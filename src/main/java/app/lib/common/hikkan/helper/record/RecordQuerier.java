package app.lib.common.hikkan.helper.record;

import android.os.AsyncTask;

import com.videogo.exception.BaseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Searches one day's records of a camera off the main thread, groups them by hour and finds the
 * file that holds a time. F is the record file, H the group of one hour.
 */
public abstract class RecordQuerier<F, H> {

    public interface QueryCallback<H, F> {
        void onQueryStart();

        void onRecordsQueried(List<H> queriedRecordList, List<F> queriedRecordFiles);
    }

    /**
     * Replaced, never added to, by each finished query. findRecordFile therefore answers only for
     * the last day that finished.
     */
    private List<F> recordFiles = new ArrayList<F>();
    private QueryTask task;

    protected abstract List<F> search(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException;

    protected abstract Calendar getStartTime(F file);

    protected abstract Calendar getStopTime(F file);

    protected abstract H newHour(int hour);

    protected abstract void addToHour(H hour, F file);

    /** A query still running is cancelled: only the last day asked for is answered. */
    protected void query(String deviceSerial, int cameraNo, Calendar day, QueryCallback<H, F> callback) {
        if (task != null) {
            // A cancelled AsyncTask never reaches onPostExecute, so an older day cannot overwrite
            // the newer one's files.
            task.cancel(true);
        }
        task = new QueryTask(deviceSerial, cameraNo, day, callback);
        // execute uses the shared serial executor, so a new search starts only after the previous
        // one has returned.
        task.execute();
    }

    /**
     * Only drops the reference. A running task is not cancelled, and recordFiles is kept.
     */
    public void finishQuery() {
        task = null;
    }

    /** The file whose span holds the time, bounds included, or null. */
    public F findRecordFile(Calendar time) {
        // Files are checked in the order the search returned them. With overlapping files the
        // first one wins.
        for (F file : recordFiles) {
            // Example: a file from 08:00:00 to 08:10:00 holds both 08:00:00 and 08:10:00.
            if (getStartTime(file).compareTo(time) <= 0 && getStopTime(file).compareTo(time) >= 0) {
                return file;
            }
        }
        return null;
    }

    private class QueryTask extends AsyncTask<Void, Void, List<F>> {
        private final String deviceSerial;
        private final int cameraNo;
        private final Calendar start;
        private final Calendar end;
        private final QueryCallback<H, F> callback;

        QueryTask(String deviceSerial, int cameraNo, Calendar day, QueryCallback<H, F> callback) {
            this.deviceSerial = deviceSerial;
            this.cameraNo = cameraNo;
            this.callback = callback;
            // The day is cloned so the caller's Calendar is left unchanged. Its time zone decides
            // where the day begins.
            start = (Calendar) day.clone();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            end = (Calendar) start.clone();
            // Adding a calendar day rather than 24 hours keeps the bound at midnight on a day when
            // the clock changes.
            end.add(Calendar.DAY_OF_MONTH, 1);
            // Example: any time on the 5th gives the range 00:00:00.000 to 23:59:59.999 of the
            // 5th.
            end.add(Calendar.MILLISECOND, -1);
        }

        @Override
        protected void onPreExecute() {
            // Runs inside execute, on the calling thread, before the search begins.
            callback.onQueryStart();
        }

        /** A failed search is answered as a day without records. */
        @Override
        protected List<F> doInBackground(Void... voids) {
            try {
                List<F> files = search(deviceSerial, cameraNo, start, end);
                // A null answer is also turned into an empty list, so onPostExecute can always
                // iterate.
                return files == null ? new ArrayList<F>() : files;
            } catch (BaseException e) {
                e.printStackTrace();
                return new ArrayList<F>();
            }
        }

        /** Each file goes to every hour of the day that it covers. */
        @Override
        protected void onPostExecute(List<F> files) {
            // Runs on the main thread, like the callback that follows.
            recordFiles = files;
            // The TreeMap keeps the hours in order, so the list handed over runs from early to
            // late. Hours without files are left out.
            TreeMap<Integer, H> hours = new TreeMap<Integer, H>();
            for (F file : files) {
                // A file that began the day before counts from hour 0, and one that ends the next
                // day counts up to hour 23. Example: a file from 07:50 to 09:05 goes to hours 7, 8
                // and 9.
                int from = getStartTime(file).before(start) ? 0 : getStartTime(file).get(Calendar.HOUR_OF_DAY);
                int to = getStopTime(file).after(end) ? 23 : getStopTime(file).get(Calendar.HOUR_OF_DAY);
                for (int hour = from; hour <= to; hour++) {
                    if (!hours.containsKey(hour)) {
                        hours.put(hour, newHour(hour));
                    }
                    addToHour(hours.get(hour), file);
                }
            }
            callback.onRecordsQueried(new ArrayList<H>(hours.values()), files);
        }
    }
}
