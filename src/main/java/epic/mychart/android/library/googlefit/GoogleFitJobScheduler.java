package epic.mychart.android.library.googlefit;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper for the JobScheduler object which is used by this plugin.
 *
 * @see JobScheduler
 */
public final class GoogleFitJobScheduler {
	private Context context;
	private final JobScheduler jobScheduler;
	/**
	 * A fixed id, so there is at most one sync job; scheduling again replaces it.
	 */
	private final int jobId = "GoogleFitJobScheduler".hashCode();

	public GoogleFitJobScheduler(Context context) {
		this.context = context;
		this.jobScheduler = (JobScheduler) (this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
	}

	/**
	 * @param orgId id used to identify the organization
	 * @param userId Epic id of the current user.
	 * @return true if a pending sync job matches the organization and user.
	 */
	public boolean hasMatchingJob(String orgId, String userId) {
		List<JobInfo> jobs = jobScheduler.getAllPendingJobs();

		for (JobInfo info : jobs) {
			if (info.getId() != jobId) {
				continue;
			}

			PersistableBundle pb = info.getExtras();
			// A missing org or user extra is read as "", which only matches an empty argument.
			String orgBundled = pb.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", "");
			String wprBundled = pb.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", "");

			boolean rightOrg = orgBundled.equals(orgId);
			boolean rightWpr = wprBundled.equals(userId);
			if (rightOrg && rightWpr) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get google fit data types that the user has disabled.
	 *
	 * @return an integer array corresponding to DataType values, or null if auto-sync is disabled.
	 */
	public int[] getDisabledRows() {
		return getRows(false);
	}

	/**
	 * Get google fit data types that the user has enabled.
	 *
	 * @return an integer array corresponding to DataType values, or null if auto-sync is disabled.
	 */
	public int[] getEnabledRows() {
		return getRows(true);
	}

	public String getLinkedId() {
		return getExtraString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid");
	}

	public String getRefreshToken() {
		return getExtraString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken");
	}

	public boolean isSyncEnabled() {
		return (hasMatchingJob(CustomStrings.getDefaultKey(), Session.getAccountId()));
	}

	public boolean hasPendingJob() {
		List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
		for (JobInfo info : jobs) {
			if (info.getId() == jobId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return true if the job is scheduled.
	 */
	public boolean isJobScheduled() {
		return hasPendingJob();
	}

	/**
	 * @return true if the user has selected only wifi network for automatic sync.
	 */
	boolean isWifiOnly() {
		if (!isSyncEnabled()) {
			// If we're disabled, we don't care.
			return true;
		}

		List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
		boolean wifiOnly = true;
		for (JobInfo info : jobs) {
			if (info.getId() != jobId) continue;

			PersistableBundle pb = info.getExtras();

			// A missing flag defaults to 1, meaning wifi only.
			wifiOnly = (pb.getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", 1) != 0);
			break;
		}

		return wifiOnly;
	}

	/**
	 * Shared logic between getting the enabled and disabled rows.
	 */
	private int[] getRows(boolean getEnabled) {
		if (!isSyncEnabled()) {
			return null;
		}

		String key = getEnabled ? "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows"
				: "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows";
		List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
		for (JobInfo info : jobs) {
			if (info.getId() != jobId) continue;

			int[] allRows = info.getExtras().getIntArray(key);
			// An empty array is reported as null, the same as a disabled sync.
			if (allRows == null || allRows.length == 0) {
				break;
			}
			return allRows;
		}

		return null;
	}

	/**
	 * fetch a string value in the job's extras bundle
	 */
	private String getExtraString(String key) {
		if (!isSyncEnabled()) {
			return "";
		}

		List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
		for (JobInfo info : jobs) {
			if (info.getId() == jobId) {
				PersistableBundle pb = info.getExtras();
				return pb.getString(key, "");
			}
		}
		return "";
	}

	/**
	 * cancel any existing sync job
	 */
	public void cancelSync() {
		// read the linked id while the job is still pending
		String linkedId = getLinkedId();

		if (hasPendingJob()) {
			jobScheduler.cancel(jobId);
		}

		ThisDeviceStore.clearAtAndExpire(linkedId);
	}

	void scheduleSync(boolean wifiOnly, PersistableBundle pb) {
		ComponentName serviceName = new ComponentName(context, GoogleFitSyncService.class);

		JobInfo jobInfo = new JobInfo.Builder(jobId, serviceName)
				.setRequiredNetworkType(networkTypeFor(wifiOnly))
				.setRequiresCharging(false)
				.setRequiresDeviceIdle(false)
				.setPersisted(true)
				.setPeriodic(TimeUnit.MINUTES.toMillis(30L))
				.setExtras(pb)
				.build();

		// This cancel also clears the cached access token for the linked id of the old job.
		if (hasPendingJob()) {
			cancelSync();
		}

		jobScheduler.schedule(jobInfo);
	}

	private int networkTypeFor(boolean wifiOnly) {
		return wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY;
	}
}
