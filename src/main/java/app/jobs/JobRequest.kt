package app.jobs

import androidx.work.ListenableWorker

class JobRequest(builder: Builder) : BaseRequest(
    builder.specificWorker,
    builder.requestInfo,
    builder.trigger
) {

    companion object FACTORY {
        @JvmStatic
        fun create(specificWorker: Class<out ListenableWorker>): JobRequest {
            return Builder(specificWorker).buildRequest()
        }
    }

    class Builder(specificWorker: Class<out ListenableWorker>) :
        BaseRequest.BaseBuilder<Builder, JobRequest>(specificWorker) {
        override fun self() = this

        override fun build(): JobRequest {
            if (backoffCriteriaSet && requestInfo.constraints.requiresIdle()) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            return JobRequest(this)
        }
    }
}
