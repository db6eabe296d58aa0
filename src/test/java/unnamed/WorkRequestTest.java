/*
 * Declares minimal subclasses of WorkRequest and its Builder, with a builder that always marks its
 * work spec as expedited. These are used to check which constraints build accepts for expedited
 * work.
 */
package unnamed;

import static org.junit.Assert.assertThrows;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkRequestTest {
    static class Request extends WorkRequest {
        Request(RequestBuilder b) {
            // Passes the builder's id, work spec and tags straight on to WorkRequest.
            super(b.id, b.workSpec, b.tags);
        }
    }

    static class RequestBuilder extends WorkRequest.Builder<RequestBuilder, Request> {
        RequestBuilder() {
            super(ListenableWorker.class);
            // Set in the constructor, so every builder here makes expedited work before any
            // constraint is added.
            workSpec.expedited = true;
        }

        Request buildInternal() {
            return new Request(this);
        }

        /**
         * The Builder calls buildInternal and getThis; getThis lets setConstraints return this
         * subclass for chaining.
         */
        RequestBuilder getThis() {
            return this;
        }
    }

    /** An expedited request takes a storage constraint and refuses a charging one. */
    @Test
    public void expeditedRequestsTakeStorageButNotChargingConstraints() {
        new RequestBuilder().setConstraints(new Constraints.Builder().setRequiresStorageNotLow(true).build()).build();
        RequestBuilder charging = new RequestBuilder().setConstraints(new Constraints.Builder().setRequiresCharging(true).build());
        // setConstraints with a charging constraint does not throw on its own; only build checks
        // it against the expedited flag.
        assertThrows(IllegalArgumentException.class, charging::build);
    }
}
