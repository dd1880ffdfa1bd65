package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.local.models.TaskModel;

import java.util.List;

/**
 * Hears the tasks the chat's taskbox offers.
 */
public interface TaskBoxCallback {

    void onTasksLoaded(List<TaskModel> tasks, String businessViaName);
}
