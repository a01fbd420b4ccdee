package com.ralvaza.container.server

import com.ralvaza.container.staging.executor.StagingJobExecutor
import com.ralvaza.container.staging.management.StagingManagement
import com.ralvaza.container.staging.scheduler.StagingScheduler

/**
  * @param jobExecutor Staging job application level executor.
  * @param scheduler Scheduler for the staging jobs.
  * @param stagingManagement StagingManagement for ad-hoc staging tasks.
  */
case class ContainerState (
    jobExecutor: StagingJobExecutor,
    scheduler: StagingScheduler,
    stagingManagement: StagingManagement) {
}
