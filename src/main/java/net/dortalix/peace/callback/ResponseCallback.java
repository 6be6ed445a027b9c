/*
 * Result handler for API requests: onSuccess gets the parsed reply entity and onFailure gets a
 * StateException.
 */
package net.dortalix.peace.callback;

import net.dortalix.peace.base.StateException;
import net.dortalix.peace.entity.BaseReplyEntity;

public interface ResponseCallback<T extends BaseReplyEntity> {
    void onSuccess(T data);

    void onFailure(StateException exception);
}
