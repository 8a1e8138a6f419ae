/*
 * Resolves a deferred deeplink destination as a job on the IO queue and posts it to a
 * DestinationListener on the UI thread. doJobAction checks the sdk-disabled flag and the Smartlink
 * payload permission, arms a timeout task once, and then calls processFirstLaunch.
 * processFirstLaunch takes the result from the init prefetch, from the install attribution, or an
 * empty default. If attribution has not been retrieved yet, it requests it and pauses the job, and
 * onRetrievedInstallAttribution resumes it. Every outcome goes through complete, which cancels the
 * timeout and delivers at most once while the job is started and not timed out.
 */
package com.kochava.tracker.destination.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kochava.core.job.internal.Job;
import com.kochava.core.job.internal.JobApi;
import com.kochava.core.job.internal.JobController;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.task.action.internal.TaskAction;
import com.kochava.core.task.action.internal.TaskActionListener;
import com.kochava.core.task.action.internal.TaskFailedException;
import com.kochava.core.taskmanager.internal.TaskApi;
import com.kochava.core.taskmanager.internal.TaskQueue;
import com.kochava.core.util.internal.MathUtil;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.attribution.InstallAttributionListener;
import com.kochava.tracker.attribution.InstallAttributionResult;
import com.kochava.tracker.attribution.internal.InstallAttributionFetcher;
import com.kochava.tracker.attribution.internal.InstallAttributionState;
import com.kochava.tracker.controller.internal.InstanceState;
import com.kochava.tracker.destination.Destination;
import com.kochava.tracker.destination.DestinationListener;
import com.kochava.tracker.destination.DestinationSource;
import com.kochava.tracker.log.internal.Logger;
import com.kochava.tracker.payload.internal.PayloadType;
import com.kochava.tracker.profile.internal.ProfileApi;
import com.kochava.tracker.remoteconfig.DeferredDeeplink;
import com.kochava.tracker.storage.Storage;

/**
 * Handles the logic for process the deferred deeplink call, and all associated logic.
 * It implements the listener to handle callbacks and resume processing.
 */
@AnyThread
public final class DeferredDeeplinkJob extends Job implements InstallAttributionListener
{
	@NonNull private final static ClassLoggerApi LOGGER = Logger.getInstance().buildClassLogger("Tracker", "JobProcessDeferredDeeplink");

	/**
	 * Set when the timeout is armed; complete subtracts it from the current time to log the
	 * processing duration.
	 */
	private long startTime = 0;
	/**
	 * Non-null only while a timeout is pending, so a repeated doJobAction does not arm a second
	 * one; complete cancels it and clears it.
	 */
	@Nullable private TaskApi timeoutTask = null;
	/**
	 * Set by the timeout action after its own complete call; later complete calls and attribution
	 * callbacks see it and do nothing.
	 */
	private transient boolean timedOut = false;

	@NonNull private final ProfileApi sdkState;
	@NonNull private final InstanceState executor;
	@NonNull private final Storage storage;
	@NonNull private final InstallAttributionFetcher installFetcher;
	/**
	 * The requested wait, which is bounded at start by the minimum and maximum timeouts from the
	 * init response.
	 */
	private final long timeoutMillis;
	@NonNull private final DestinationListener listener;

	@NonNull
	public static JobApi create(@NonNull final JobController controllerConfig,
								@NonNull final ProfileApi sdkState,
								@NonNull final InstanceState executor,
								@NonNull final Storage storage,
								@NonNull final InstallAttributionFetcher installFetcher,
								final long timeoutMillis,
								@NonNull final DestinationListener listener)
	{
		return new DeferredDeeplinkJob(controllerConfig, sdkState, executor, storage, installFetcher, timeoutMillis, listener);
	}

	private DeferredDeeplinkJob(@NonNull final JobController controllerConfig,
								@NonNull final ProfileApi sdkState,
								@NonNull final InstanceState executor,
								@NonNull final Storage storage,
								@NonNull final InstallAttributionFetcher installFetcher,
								final long timeoutMillis,
								@NonNull final DestinationListener listener)
	{
		super("JobProcessDeferredDeeplink", executor.getTaskManager(), TaskQueue.IO, controllerConfig);

		this.sdkState = sdkState;
		this.executor = executor;
		this.storage = storage;
		this.installFetcher = installFetcher;
		this.timeoutMillis = timeoutMillis;
		this.listener = listener;
	}

	@Override protected long getJobStartDelayMillis() { return 0L; }
	/**
	 * The job waits for the init state to be ready, because every decision below reads the init
	 * response.
	 */
	@Override protected boolean isJobReady() { return sdkState.init().isReady(); }

	@Override
	@WorkerThread
	protected void doJobAction() throws TaskFailedException
	{
		LOGGER.trace("Started at " + TimeUtil.secondsDecimalSinceMillis(executor.getStartTimeMillis()) + " seconds");

		// Don't allow this unless sdk is enabled.
		if (sdkState.init().getResponse().getGeneral().isSdkDisabled()) {
			LOGGER.debug("SDK disabled, aborting");
			// fromData with an empty object and "" yields an empty destination, which complete
			// logs as the original destination.
			complete(Destination.fromData(JsonObject.build(), ""), "ignored because the sdk is disabled");
			return;
		}

		// Don't allow this if the payloads are restricted.
		if (!storage.isPayloadAllowed(PayloadType.Smartlink)) {
			LOGGER.debug("Payload disabled, aborting");
			complete(Destination.fromData(JsonObject.build(), ""), "ignored because the feature is disabled");
			return;
		}

		// The timeout is armed only on the first run, so a resumed job keeps its original deadline
		// and start time.
		if (timeoutTask == null) {

			final long timeoutMinMillis = sdkState.init().getResponse().getDeeplinks().getTimeoutMinimumMillis();
			final long timeoutMaxMillis = sdkState.init().getResponse().getDeeplinks().getTimeoutMaximumMillis();
			final long timeoutWaitMillis = MathUtil.clamp(timeoutMillis,
												 timeoutMinMillis,
												 timeoutMaxMillis);

			startTime = TimeUtil.currentTimeMillis();

			Logger.logDiagnostic(LOGGER, "Processing a deferred deeplink with a timeout of " +
			  TimeUtil.millisToSecondsDecimal(timeoutWaitMillis) + " seconds");

			timeoutTask = executor.getTaskManager()
				.buildTask(TaskQueue.IO, TaskAction.build(new TaskActionListener()
			{
				@Override
				public void onTaskDoAction()
				{
					LOGGER.debug("Deeplink process timed out, aborting");
					// complete runs before timedOut is set, so this call itself is not blocked by
					// the timed-out check and still delivers the empty result.
					complete(Destination.fromData(JsonObject.build(), ""), "unavailable because the process request timed out");
					timedOut = true;
				}
			}));

			timeoutTask.startDelayed(timeoutWaitMillis);
		}

		// Runs on every doJobAction call, so after a resume it re-evaluates with the attribution
		// that is now stored.
		processFirstLaunch();
	}

	private void processFirstLaunch()
	{
		final boolean isSmartlinkEnabled =
			sdkState.init().getResponse().getDeeplinks().isAllowDeferred();

		// Only a first launch can receive a deferred deeplink; other launches get the empty
		// default at once.
		if (!sdkState.main().isFirstLaunch()) {

			complete(Destination.createDefault(), "ignored because it's not the first launch");

		} else if (!isSmartlinkEnabled) {

			complete(Destination.createDefault(), "ignored because the deferred feature is disabled");

		} else {

			// Use the deferred deeplink from the init response when it matches.
			final DeferredDeeplink deferredDeeplink = sdkState.init().getResponse().getDeeplinks().getDeferredPrefetch();
			// A prefetch that is missing or does not match falls through to the install
			// attribution path.
			final boolean isDeferredDeeplinkMatch = (deferredDeeplink != null && deferredDeeplink.isMatch());

			if (isDeferredDeeplinkMatch) {

				LOGGER.debug("First launch, using init deeplink");
				// If the prefetch deeplink object is null, fromData substitutes an empty object,
				// so the destination is "".
				complete(Destination.fromData(deferredDeeplink.getDeeplink(), ""), "from the prefetch service");
				return;
			}

			// Otherwise use the deferred deeplink from the install attribution.
			final InstallAttributionState attribution = sdkState.install().getAttribution();

			// If the installation attribution hasn't retrieved or
			// attempted to retrieve the deferred deeplink, do it now.
			if (!attribution.isRetrieved()) {

				LOGGER.debug("First launch, requesting install attribution");

				// The request is posted to the IO thread and the job pauses; it continues only
				// when the attribution callback resumes it or the timeout completes it.
				requestInstallAttribution();
				pauseJob();
				return;

			} else if (!attribution.isFirstInstall()) {

				LOGGER.debug("First launch, reinstall, not using install attribution");
				// A reinstall is not eligible, so it gets the empty default even on a first
				// launch.
				complete(Destination.createDefault(), "ignored because it's not the first install");
				return;

			} else {

				LOGGER.debug("First launch, using install attribution");
				// Uses the deferred_deeplink object from the raw attribution; if that is null,
				// fromData falls back to an empty object.
				complete(Destination.fromData(attribution.getRaw()
					.getJsonObject("deferred_deeplink", true), ""), "from the attribution service");
				return;

			}

		}

	}

	@Override
	public void onRetrievedInstallAttribution(@NonNull final InstallAttributionResult result)
	{
		// The attribution may arrive after the timeout or another completion; resuming then would
		// process a job that is already done.
		if (isCompleted() || timedOut) {
			LOGGER.debug("Already completed, ignoring install attribution response");
			return;
		}

		LOGGER.debug("Retrieved install attribution, resuming");
		resumeJob();
	}

	private void requestInstallAttribution()
	{
		// Fetches on an IO thread with this job as the listener, so the result comes back through
		// onRetrievedInstallAttribution.
		taskManager.runOnIoThread(new Runnable()
		{
			@Override
			@WorkerThread
			public void run()
			{
				installFetcher.retrieveInstallAttribution(DeferredDeeplinkJob.this);
			}
		});
	}

	private void complete(@NonNull final DestinationSource destination,
						  @NonNull final String detailReason)
	{
		// The cancel, the already-done check and setCompleted happen under one lock, so the job
		// thread and the timeout task cannot both pass the check once the job is started.
		synchronized (this) {
			// Cancel the timeout task.
			if (timeoutTask != null) {
				// The timeout is cancelled even when the check below returns early, so no timeout
				// stays pending after any completion.
				timeoutTask.cancel();
				timeoutTask = null;
			}

			if (isCompleted() || timedOut) {
				LOGGER.debug("Already completed, aborting");
				return;
			}

			// Calculate the final process time.
			final long diffMillis = TimeUtil.currentTimeMillis() - startTime;
			final double duration = TimeUtil.millisToSecondsDecimal(diffMillis);

			// Log the current time at complete.
			final double startSeconds = TimeUtil.secondsDecimalSinceMillis(executor.getStartTimeMillis());
			// An empty destination string means no deeplink was found and the caller keeps its
			// original destination.
			final boolean isOriginal = "".equals(destination.getDestination());

			LOGGER.trace("Completed processing a deferred deeplink at " + startSeconds + " seconds with a duration of " + duration + " seconds");
			LOGGER.trace("Deeplink result was " + (isOriginal ? "the original" : "an enhanced") + " destination");

			LOGGER.trace("Deeplink result was " + detailReason);

			LOGGER.debug("Process deeplink completed, notifying listener");

			// Completion is recorded only for a started job; the double-delivery guard above
			// depends on this flag or on timedOut.
			if (isStarted()) { setCompleted(true); }
		}

		// Deliver the result to the listener through the task manager.
		executor.getTaskManager().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onDestination(destination);
			}
		});
	}
}
