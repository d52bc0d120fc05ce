/*
 * load flattens each Task's instances (filling in missing task info from the parent) together with
 * any loose instances. It stamps the patient context and the time-zone status on them and pulls
 * medications into per-day, per-reminder-group buckets. It then hands everything to setTaskData,
 * which replaces the entries and the other items. build produces the shown list lazily for a
 * five-flag filter and caches it until a mutator calls invalidate, so every getter that takes the
 * flags reuses the same list while they match. The update methods replace instances matched by
 * isDuplicateOf inside entries, groups and buckets, then invalidate. The counts are recomputed
 * from entries on every call.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.adapter.MedsBucketItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The to-do list's model: the loaded task instances, medication groups, appointments and health
 * advisories of a date range. The list shown is built from them under five filters (today,
 * pending, future, overdue, completed): a date header per day, then the day's items, then the
 * day-complete cell when every task of today is finished.
 */
public class TaskSummary {

    private PatientContext patientContext;
    private TimeZonePreferences preferences;
    private Date startDate;
    private Date endDate;
    /**
     * Stays true until setTaskData or loadItems first runs, so a screen can tell an empty summary
     * from one that has not loaded yet.
     */
    private boolean loading = true;

    /**
     * Holds task instances and groups only. Appointments and advisories go to others, so
     * getOverdueCount and the other counts see tasks alone.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final List<Object> others = new ArrayList<>();
    /**
     * Holds one extra item per Date key, sorted by date; a second item for the same key replaces
     * the first.
     */
    private final Map<Date, Duplicable> dateItems = new TreeMap<>();
    private final List<Transition> transitions = new ArrayList<>();

    /** The filtered list last built, and the filters it was built with. */
    private List<Duplicable> cached;
    /**
     * Compared by value with Arrays.equals, so the cache survives calls with equal flags, while
     * any change of flag forces a rebuild.
     */
    private boolean[] cachedFilters;

    public void load(PatientContext patientContext, List<Task> tasks, List<TaskInstance> instances, Date startDate, Date endDate,
                     List<Appointment> appointments, List<HealthMaintenanceTask> healthAdvisories, TimeZonePreferences preferences) {
        List<TaskInstance> all = new ArrayList<>();
        if (tasks != null) {
            for (Task task : tasks) {
                // An instance inherits the parent task's info only when it has none, so info
                // already set on the instance wins.
                for (TaskInstance instance : task.getTaskInstances()) {
                    if (instance.getTaskInfo() == null) {
                        instance.setTaskInfo(task.getTaskInfo());
                    }
                    all.add(instance);
                }
            }
        }
        if (instances != null) {
            all.addAll(instances);
        }
        // Stamped before grouping so that instances placed in buckets also carry the context and
        // status; setTaskData repeats this for the loose ones.
        for (TaskInstance instance : all) {
            instance.setPatientContext(patientContext);
            if (preferences != null) {
                instance.setStatus(preferences);
            }
        }
        List<TaskInstance> loose = new ArrayList<>();
        // loose is filled as an out parameter with every instance that is not bucketed.
        List<MedsBucketTask> buckets = groupMedications(all, loose);
        setTaskData(patientContext, startDate, endDate, appointments, healthAdvisories, loose, buckets, preferences);
    }

    /**
     * Puts the medications (MAR tasks with a reminder group) into one bucket per day and reminder
     * group, as the meds screen shows them. In a bucket, medications due at the same time form a
     * {@link MedsGroupTask}; one due alone stays a task instance of the bucket. Every other
     * instance is added to {@code loose}.
     */
    private static List<MedsBucketTask> groupMedications(List<TaskInstance> instances, List<TaskInstance> loose) {
        // The outer key combines the day and the reminder group number; the inner TreeMap orders
        // due times within each bucket.
        Map<String, Map<Date, List<TaskInstance>>> byBucket = new TreeMap<>();
        for (TaskInstance instance : instances) {
            // Only MAR instances with task info, a bucket and a due time are grouped; an instance
            // missing any of these stays loose.
            if (instance.getTaskInfo() == null || instance.getTaskType() != Task.TaskCategory.MAR
                    || instance.getBucket() == null || instance.getDueTime() == null) {
                loose.add(instance);
                continue;
            }
            // For example, an instance whose day starts at millis S, in reminder group 2, gets the
            // key "S/2", so two reminder groups on the same day get separate buckets.
            String key = DateUtil.getStartOfDay(instance.getDueTime()).getTime() + "/" + instance.getBucket().getNumber();
            Map<Date, List<TaskInstance>> byTime = byBucket.get(key);
            if (byTime == null) {
                byTime = new TreeMap<>();
                byBucket.put(key, byTime);
            }
            List<TaskInstance> atTime = byTime.get(instance.getDueTime());
            if (atTime == null) {
                atTime = new ArrayList<>();
                byTime.put(instance.getDueTime(), atTime);
            }
            atTime.add(instance);
        }
        List<MedsBucketTask> buckets = new ArrayList<>();
        for (Map<Date, List<TaskInstance>> byTime : byBucket.values()) {
            MedsBucketTask bucket = new MedsBucketTask();
            for (List<TaskInstance> atTime : byTime.values()) {
                // A time slot with a single medication is added straight to the bucket as an
                // instance. Two or more become a MedsGroupTask seeded with the first, and the rest
                // are added to it.
                TaskInstance first = atTime.get(0);
                if (atTime.size() == 1) {
                    bucket.addInstance(first);
                    continue;
                }
                MedsGroupTask group = new MedsGroupTask(first);
                for (TaskInstance instance : atTime.subList(1, atTime.size())) {
                    group.addInstance(instance);
                }
                bucket.addMedsGroupTask(group);
                // Marks the bucket as due once any of its groups has a due instance.
                bucket.dueInstanceFlag |= group.hasDueInstance();
                // The bucket takes its date and notification group from its first multi-medication
                // group, which is the earliest one because due times are visited in ascending
                // order.
                if (bucket.getDate() == null) {
                    bucket.setDate(group.getDate());
                    bucket.setNotificationGroup(group.getNotificationGroup());
                }
            }
            buckets.add(bucket);
        }
        return buckets;
    }

    public void setTaskData(PatientContext patientContext, Date startDate, Date endDate, List<Appointment> appointments,
                            List<HealthMaintenanceTask> healthAdvisories, List<TaskInstance> instances, List<? extends TaskGroup> groups,
                            TimeZonePreferences preferences) {
        this.patientContext = patientContext;
        this.startDate = startDate;
        this.endDate = endDate;
        this.preferences = preferences;
        // Replaces everything loaded before. dateItems are not cleared, so they are kept across
        // loads.
        entries.clear();
        others.clear();
        transitions.clear();
        if (instances != null) {
            for (TaskInstance instance : instances) {
                instance.setPatientContext(patientContext);
                if (preferences != null) {
                    instance.setStatus(preferences);
                }
                // Each loose instance becomes a TaskEntry and each group a GroupEntry. Entries are
                // not sorted here; rebuild does that.
                entries.add(new TaskEntry(instance));
            }
        }
        if (groups != null) {
            for (TaskGroup group : groups) {
                entries.add(new GroupEntry(group));
            }
        }
        if (appointments != null) {
            others.addAll(appointments);
        }
        if (healthAdvisories != null) {
            others.addAll(healthAdvisories);
        }
        // Marks loading as done and drops any cached list built from the old data.
        loading = false;
        invalidate();
    }

    /**
     * Adds an item, such as a footer, shown at the end of the given date.
     */
    public void addDateItem(Date date, Duplicable item) {
        // The key is the full Date; build places the item under the start of that day, after the
        // day's sorted items.
        dateItems.put(date, item);
        invalidate();
    }

    public void loadItems(Context context, PatientContext patientContext) {
        // Keeps the current data, marks loading as done and re-sorts the entries by date.
        this.patientContext = patientContext;
        loading = false;
        rebuild();
    }

    /**
     * Adds a link from today's tasks to another section (overdue or future) of the sectioned list.
     */
    public void addTransition(Date date, Transition transition) {
        // build reads only the range, and it adds one link per range however many transitions
        // share it.
        transitions.add(transition);
        invalidate();
    }

    /**
     * Returns the live list, not a copy; changing it without calling invalidate leaves the cached
     * list stale.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public TimeZonePreferences getPreferences() {
        return preferences;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The list is split into today's, overdue and future sections. */
    public boolean isSectioned() {
        return true;
    }

    public boolean isEmpty() {
        // Also true before anything is loaded, since all three collections start empty.
        return entries.isEmpty() && others.isEmpty() && dateItems.isEmpty();
    }

    public boolean hasTasks() {
        return !entries.isEmpty();
    }

    public void invalidate() {
        // Must be called after any change to entries, others, dateItems or transitions; otherwise
        // build returns the old list for matching flags.
        cached = null;
        cachedFilters = null;
    }

    public void rebuild() {
        invalidate();
        // Sorts entries by date, nulls first. The cache is cleared first because the order
        // changes.
        Collections.sort(entries, (a, b) -> compareDates(a.getDate(), b.getDate()));
    }

    private static int compareDates(Date a, Date b) {
        if (a == null || b == null) {
            // Nulls sort before any date and equal each other; for example, (null, d) gives -1 and
            // (d, null) gives 1.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    private static boolean isFinished(Object item) {
        // Only task instances and groups can be finished; appointments, advisories and other items
        // always count as unfinished.
        if (item instanceof TaskInstance) {
            return ((TaskInstance) item).isFinished();
        } else if (item instanceof TaskGroup) {
            return ((TaskGroup) item).isFinished();
        }
        return false;
    }

    private static Date dateOf(Object item) {
        if (item instanceof TaskInstance) {
            return ((TaskInstance) item).getDueTime();
        } else if (item instanceof MedsGroupTask) {
            return ((MedsGroupTask) item).getSharedDueTime();
        } else if (item instanceof TaskGroup) {
            return ((TaskGroup) item).getDate();
        } else if (item instanceof Appointment) {
            return ((Appointment) item).getDateTime();
        } else if (item instanceof HealthMaintenanceTask) {
            return ((HealthMaintenanceTask) item).getEffectiveDueDate();
        } else if (item instanceof TimedItem) {
            return ((TimedItem) item).getDate();
        }
        return null;
    }

    private static boolean isOverdue(Object item, Date date) {
        // An item is overdue when it is dated, unfinished and before today; an unfinished item due
        // earlier today is not overdue.
        return date != null && !isFinished(item) && !DateUtil.isToday(date) && DateUtil.isPast(date);
    }

    private static boolean isFuture(Date date) {
        // Future means after the end of today; a null date is never future.
        return date != null && !DateUtil.isTodayOrEarlier(date);
    }

    /**
     * The filters as the adapters set them: completed shows the finished tasks alone; without
     * overdue the list is one plain list of all it holds (the meds bucket screen); otherwise it is
     * one section of the sectioned list: today's tasks when pending and future are both set (the
     * main list, with links to the other two sections), the overdue tasks when only pending is
     * set, the future ones when only future is set. today also shows the finished tasks.
     */
    private boolean accepts(Object item, boolean today, boolean pending, boolean future, boolean overdue, boolean completed) {
        Date date = dateOf(item);
        boolean finished = isFinished(item);
        if (completed) {
            return finished;
        }
        // Finished items drop out of every view except today's and the completed one; for example,
        // a finished task tested for the overdue section (today false) is rejected here.
        if (finished && !today) {
            return false;
        }
        if (!overdue) {
            return true;
        }
        if (pending && future) {
            // Undated items land in today's section, and build also files them under today's date.
            return date == null || DateUtil.isToday(date);
        }
        // With overdue set but neither pending nor future, nothing passes; with only future set,
        // an item due tomorrow passes and one due today does not.
        return pending ? isOverdue(item, date) : future && isFuture(date);
    }

    private boolean showsLinks(boolean pending, boolean future, boolean overdue, boolean completed) {
        return !completed && overdue && pending && future;
    }

    private List<Duplicable> build(boolean today, boolean pending, boolean future, boolean overdue, boolean completed) {
        boolean[] filters = {today, pending, future, overdue, completed};
        // Hits only when the flags equal those of the last build and nothing has called invalidate
        // since.
        if (cached != null && java.util.Arrays.equals(filters, cachedFilters)) {
            return cached;
        }
        TreeMap<Date, List<Duplicable>> byDay = new TreeMap<>();
        List<Object> items = new ArrayList<>();
        for (Entry entry : entries) {
            // Hidden entries are never shown under any filter, but they still count in
            // getOverdueCount and the other counts.
            if (!entry.isHidden()) {
                items.add(entry.getItem());
            }
        }
        items.addAll(others);
        for (Object item : items) {
            // Items that are not Duplicable are skipped whatever the filter, because the result
            // holds only Duplicable items.
            if (!(item instanceof Duplicable) || !accepts(item, today, pending, future, overdue, completed)) {
                continue;
            }
            Date date = dateOf(item);
            // Undated items are filed under the start of the current day.
            Date day = date == null ? DateUtil.getStartOfDay(new Date()) : DateUtil.getStartOfDay(date);
            List<Duplicable> list = byDay.get(day);
            if (list == null) {
                list = new ArrayList<>();
                byDay.put(day, list);
            }
            list.add((Duplicable) item);
        }
        for (List<Duplicable> list : byDay.values()) {
            // Within a day, items sort by their time, with nulls first.
            Collections.sort(list, (a, b) -> compareDates(dateOf(a), dateOf(b)));
        }
        // Date items are appended after the sorted items, so a footer stays last in its day. They
        // bypass the filter and can create a day of their own that holds only a header and the
        // item.
        for (Map.Entry<Date, Duplicable> dateItem : dateItems.entrySet()) {
            Date day = DateUtil.getStartOfDay(dateItem.getKey());
            List<Duplicable> list = byDay.get(day);
            if (list == null) {
                list = new ArrayList<>();
                byDay.put(day, list);
            }
            list.add(dateItem.getValue());
        }
        List<Duplicable> result = new ArrayList<>();
        boolean links = showsLinks(pending, future, overdue, completed);
        // The overdue link goes first and the future link last, each only if a transition with
        // that range was added.
        if (links) {
            addLink(result, MedsBucketItem.Range.TODAY_TO_OVERDUE);
        }
        for (Map.Entry<Date, List<Duplicable>> day : byDay.entrySet()) {
            List<Duplicable> list = day.getValue();
            // Each day starts with a header, and days follow in ascending order; for example,
            // items on two days give header, items, header, items.
            result.add(com.brivitra.patientengagement.todo.adapter.DateHeader.of(day.getKey()));
            result.addAll(list);
        }
        if (links) {
            addLink(result, MedsBucketItem.Range.TODAY_TO_FUTURE);
        }
        cached = result;
        cachedFilters = filters;
        return result;
    }

    private void addLink(List<Duplicable> result, MedsBucketItem.Range range) {
        for (Transition transition : transitions) {
            if (transition.getRange() == range) {
                result.add(new MedsBucketItem(range));
                return;
            }
        }
    }

    public int getItemCount(boolean today, boolean pending, boolean future, boolean overdue, boolean completed) {
        return build(today, pending, future, overdue, completed).size();
    }

    public Duplicable getItemAt(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, int position) {
        List<Duplicable> list = build(today, pending, future, overdue, completed);
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public Date getDateOfItem(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, Duplicable item) {
        // Gives the start of the item's own day from its date alone, or null for an undated item.
        Date date = dateOf(item);
        return date == null ? null : DateUtil.getStartOfDay(date);
    }

    /**
     * The position of the header of the given day, or -1 when the day is not shown.
     */
    public int indexOfDate(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, Date date) {
        List<Duplicable> list = build(today, pending, future, overdue, completed);
        for (int i = 0; i < list.size(); i++) {
            Duplicable item = list.get(i);
            // Matches by calendar day, so any time within the day finds its header; a null date
            // never matches.
            if (item instanceof com.brivitra.patientengagement.todo.adapter.DateHeader
                    && date != null && DateUtil.isSameDay(((com.brivitra.patientengagement.todo.adapter.DateHeader) item).getDate(), date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position of the day-complete cell, or -1 when it is not shown: the cell follows
     * today's items once every task of today is finished.
     */
    public int findDayCompleteIndex(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, Duplicable marker) {
        // The cell appears only in the today view, and only when today has tasks and none of them
        // is pending.
        if (!today || completed || !isAllComplete()) {
            return -1;
        }
        List<Duplicable> list = build(today, pending, future, overdue, completed);
        int index = indexOfDate(today, pending, future, overdue, completed, new Date());
        if (index == -1) {
            return -1;
        }
        // Walks past today's items to the next header or to the end of the list. For example,
        // today's header at 3 followed by two items and a header at 6 gives 6, the slot where the
        // cell goes.
        int i = index + 1;
        while (i < list.size() && !(list.get(i) instanceof com.brivitra.patientengagement.todo.adapter.DateHeader)) {
            i++;
        }
        return i;
    }

    /**
     * The number of rows a future-items header stands for, or -1 when it is not in the list.
     */
    public int indexOf(TimedItem header) {
        // Matches by identity among the other items; a match gives 0.
        for (Object item : others) {
            if (item == header) {
                return 0;
            }
        }
        return -1;
    }

    public boolean updateStatus(Duplicable item, boolean today, Task.TaskStatus status) {
        // Sets the status on an instance, or on every instance of a group. Any other item gives
        // false and leaves the cache as it was.
        if (item instanceof TaskInstance) {
            ((TaskInstance) item).setTaskStatus(status);
        } else if (item instanceof TaskGroup) {
            for (TaskInstance instance : ((TaskGroup) item).getTaskInstances()) {
                instance.setTaskStatus(status);
            }
        } else {
            return false;
        }
        invalidate();
        return true;
    }

    public int updateTaskInstance(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, TaskInstance instance) {
        updateInstance(instance);
        // Returns the instance's position in the rebuilt list for these flags, or -1 when it is
        // filtered out or no entry matches it.
        return build(today, pending, future, overdue, completed).indexOf(findInstance(instance));
    }

    public int updateGroupTask(boolean today, boolean pending, boolean future, boolean overdue, boolean completed, MedsGroupTask group) {
        // Every matching group entry is replaced; index records the last match and is used only to
        // tell whether any entry matched.
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            Object item = entries.get(i).getItem();
            if (item instanceof MedsGroupTask && ((MedsGroupTask) item).isDuplicateOf(group)) {
                entries.set(i, new GroupEntry(group));
                index = i;
            }
        }
        invalidate();
        // The value returned is the group's position in the filtered list, not its index in
        // entries.
        return index == -1 ? -1 : build(today, pending, future, overdue, completed).indexOf(group);
    }

    private TaskInstance findInstance(TaskInstance instance) {
        for (Entry entry : entries) {
            // Returns the stored instance, which after updateInstance is the one just passed in.
            if (entry.getItem() instanceof TaskInstance && ((TaskInstance) entry.getItem()).isDuplicateOf(instance)) {
                return (TaskInstance) entry.getItem();
            }
        }
        return null;
    }

    public void updateInstance(TaskInstance instance) {
        for (int i = 0; i < entries.size(); i++) {
            Object item = entries.get(i).getItem();
            // A matching top-level instance is swapped for a new TaskEntry; inside a group, the
            // matching instance is replaced in the group's own list.
            if (item instanceof TaskInstance && ((TaskInstance) item).isDuplicateOf(instance)) {
                entries.set(i, new TaskEntry(instance));
            } else if (item instanceof TaskGroup) {
                replaceInstance(((TaskGroup) item).getTaskInstances(), instance);
            }
            // Buckets are also searched through their medication groups, because an instance can
            // sit in a group nested in a bucket.
            if (item instanceof MedsBucketTask) {
                for (MedsGroupTask group : ((MedsBucketTask) item).getMedsGroupTasks()) {
                    replaceInstance(group.getTaskInstances(), instance);
                }
            }
        }
        invalidate();
    }

    private static void replaceInstance(List<TaskInstance> instances, TaskInstance instance) {
        for (int i = 0; i < instances.size(); i++) {
            if (instances.get(i).isDuplicateOf(instance)) {
                // Every duplicate is replaced, not just the first.
                instances.set(i, instance);
            }
        }
    }

    public void updateTask(MedsBucketTask bucket) {
        // Pushes each instance of the bucket, whether direct or grouped, through updateInstance;
        // each call scans all entries and invalidates the cache.
        for (TaskInstance instance : bucket.getTaskInstances()) {
            updateInstance(instance);
        }
        for (MedsGroupTask group : bucket.getMedsGroupTasks()) {
            for (TaskInstance instance : group.getTaskInstances()) {
                updateInstance(instance);
            }
        }
    }

    private List<Object> todaysTasks() {
        // Collects today's entries in any state, finished or not; undated entries are left out
        // here, although build files them under today.
        List<Object> result = new ArrayList<>();
        for (Entry entry : entries) {
            Date date = dateOf(entry.getItem());
            if (date != null && DateUtil.isToday(date)) {
                result.add(entry.getItem());
            }
        }
        return result;
    }

    /**
     * The number of overdue tasks the sectioned list's overdue link shows (the list fragment's
     * link count is the overdue list's total).
     */
    public int getTotalCount() {
        return getOverdueCount();
    }

    /** The number of today's tasks not finished yet. */
    public int getPendingCount() {
        int count = 0;
        for (Object item : todaysTasks()) {
            if (!isFinished(item)) {
                count++;
            }
        }
        return count;
    }

    public boolean isAllComplete() {
        // False on a day with no tasks, so the day-complete cell needs at least one task today.
        return todaysTasks().size() > 0 && getPendingCount() == 0;
    }

    /** The share of today's tasks that are finished, from 0 to 100. */
    public float getCompletionPercentage() {
        int total = todaysTasks().size();
        // For example, 4 tasks today with 1 pending gives 100 * 3 / 4 = 75; no tasks gives 0
        // rather than a division by zero.
        return total == 0 ? 0 : 100f * (total - getPendingCount()) / total;
    }

    public int getOverdueCount() {
        int count = 0;
        // Counts entries only, hidden ones included; a bucket is judged by its own date and
        // finished state.
        for (Entry entry : entries) {
            if (isOverdue(entry.getItem(), dateOf(entry.getItem()))) {
                count++;
            }
        }
        return count;
    }

    public int getFutureCount() {
        int count = 0;
        for (Entry entry : entries) {
            // Counts finished entries too, because isFuture looks only at the date.
            if (isFuture(dateOf(entry.getItem()))) {
                count++;
            }
        }
        return count;
    }

    /** The number of unfinished tasks of each category. */
    public Hashtable<Task.TaskCategory, Integer> getTaskCounts() {
        Hashtable<Task.TaskCategory, Integer> counts = new Hashtable<>();
        for (Entry entry : entries) {
            Object item = entry.getItem();
            // A group counts as MAR; an instance without task info, or any other item, is not
            // counted. For example, three unfinished MAR instances and one unfinished group give
            // MAR 4.
            Task.TaskCategory category = item instanceof TaskInstance && ((TaskInstance) item).getTaskInfo() != null
                    ? ((TaskInstance) item).getTaskType() : item instanceof TaskGroup ? Task.TaskCategory.MAR : null;
            if (category != null && !isFinished(item)) {
                Integer count = counts.get(category);
                counts.put(category, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }

    /**
     * One row of the list: a task instance, a medication group or a header.
     */
    public abstract static class Entry {
        /**
         * The defaults fit a row that carries no item; the subclasses here override what they
         * carry.
         */
        public Object getItem() {
            return null;
        }

        public abstract Date getDate();

        public int getSortOrder() {
            return 0;
        }

        public boolean isHidden() {
            return false;
        }

        public Duplicable asDuplicable() {
            return null;
        }

        public abstract int getViewType();

        public boolean isHeader() {
            return false;
        }

        public boolean isMedicationHeld() {
            return false;
        }

        public boolean hasStartAlarm() {
            return false;
        }

        public boolean isJourneyTask() {
            return false;
        }

        public boolean isSelectable() {
            return true;
        }

        public boolean isActionable() {
            return false;
        }
    }

    public static class TaskEntry extends Entry {
        private final TaskInstance instance;

        public TaskEntry(TaskInstance instance) {
            this.instance = instance;
        }

        @Override
        public Object getItem() {
            return instance;
        }

        @Override
        public Date getDate() {
            return instance.getDueTime();
        }

        @Override
        public Duplicable asDuplicable() {
            return instance;
        }

        @Override
        public int getViewType() {
            // View type 0 marks a single task; GroupEntry uses 1.
            return 0;
        }

        @Override
        public boolean isActionable() {
            return instance.isActionableNow();
        }
    }

    /** A medication group, or a bucket of a reminder group's medications. */
    public static class GroupEntry extends Entry {
        private final TaskGroup group;

        public GroupEntry(TaskGroup group) {
            this.group = group;
        }

        @Override
        public Object getItem() {
            return group;
        }

        @Override
        public Date getDate() {
            // Follows the same date rule as dateOf (the shared due time for a medication group,
            // the group's date otherwise), so the order from rebuild matches the placement in
            // build.
            return group instanceof MedsGroupTask ? ((MedsGroupTask) group).getSharedDueTime() : group.getDate();
        }

        @Override
        public Duplicable asDuplicable() {
            return group;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    /**
     * A change of section at a moment, such as today's tasks becoming overdue.
     */
    public static class Transition {
        /**
         * Only the range is read, by build when it adds a section link.
         */
        private final MedsBucketItem.Range range;

        public Transition(MedsBucketItem.Range range) {
            this.range = range;
        }

        public MedsBucketItem.Range getRange() {
            return range;
        }
    }
}
