/*
 * Describes a unit of background work by an id, a WorkSpec and a set of tags. The generic Builder
 * collects constraints, backoff policy and tags into a WorkSpec. build asks the subclass for the
 * concrete request, rejects expedited work that has disallowed constraints or an initial delay,
 * and then moves the builder to a fresh id and a copied spec. getThis lets the shared setters
 * return the subclass type for chaining.
 */
package unnamed;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {
   private UUID id;
   private Set<String> tags;
   private WorkSpec workSpec;

   protected WorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
      this.id = id;
      this.workSpec = workSpec;
      this.tags = tags;
   }

   public String getId() {
      return this.id.toString();
   }

   public Set<String> getTags() {
      return this.tags;
   }

   public WorkSpec getWorkSpec() {
      return this.workSpec;
   }

   public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
      UUID id;
      boolean initialized = false;
      Set<String> tags = new HashSet<>();
      WorkSpec workSpec;
      Class<? extends ListenableWorker> workerClass;

      /**
       * Each builder starts with a random id, a spec keyed by that id and the worker's class name,
       * and the class name as its first tag.
       */
      Builder(Class<? extends ListenableWorker> workerClass) {
         this.id = UUID.randomUUID();
         this.workerClass = workerClass;
         WorkSpec spec = new WorkSpec(this.id.toString(), workerClass.getName());
         this.workSpec = spec;
         this.addTag(workerClass.getName());
      }

      /**
       * tags is a HashSet, so adding a duplicate tag has no effect.
       */
      public final B addTag(String tag) {
         this.tags.add(tag);
         return this.getThis();
      }

      public final W build() {
         // The request is created before validation, so an invalid expedited spec throws after
         // buildInternal has run, and nothing is returned.
         W request = this.buildInternal();
         Constraints constraints = this.workSpec.constraints;
         int sdkInt = Build.VERSION.SDK_INT;
         boolean hasUnsupportedConstraints;
         // Content-URI triggers count only from SDK 24 and device idle only from SDK 23.
         // Battery-not-low and charging count on every version.
         if ((sdkInt >= Build.VERSION_CODES.N && constraints.hasContentUriTriggers()) || constraints.requiresBatteryNotLow() || constraints.requiresCharging() || (sdkInt >= Build.VERSION_CODES.M && constraints.requiresDeviceIdle())) {
            hasUnsupportedConstraints = true;
         } else {
            hasUnsupportedConstraints = false;
         }

         WorkSpec spec = this.workSpec;
         // Example: an expedited spec that requires charging, or has an initialDelay of 5, throws;
         // one with only network constraints and no delay passes.
         if (spec.expedited) {
            if (hasUnsupportedConstraints) {
               throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }

            if (spec.initialDelay > 0L) {
               throw new IllegalArgumentException("Expedited jobs cannot be delayed");
            }
         }

         // The builder continues with a fresh id and a copy of the spec
         this.id = UUID.randomUUID();
         // Setter calls made after build write to this copy, leaving the spec used by the built
         // request untouched.
         spec = new WorkSpec(this.workSpec);
         this.workSpec = spec;
         spec.id = this.id.toString();
         return request;
      }

      abstract W buildInternal();

      abstract B getThis();

      public final B setConstraints(Constraints constraints) {
         this.workSpec.constraints = constraints;
         return this.getThis();
      }

      public final B setBackoffPolicy(androidx.work.BackoffPolicy backoffPolicy) {
         this.workSpec.backoffPolicy = backoffPolicy;
         return this.getThis();
      }
   }
}
