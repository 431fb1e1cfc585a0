package com.dradeza.core.logwriter;

import androidx.annotation.Nullable;

/**
 * The days to export, as "yyyy-MM-dd", both ends included. An end left unset takes the other
 * end's day; a range with neither end is today.
 */
public final class LogExportTimeRange {
    @Nullable
    private final String startDate;
    @Nullable
    private final String endDate;

    private LogExportTimeRange(Builder builder) {
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getStartDate() {
        return startDate;
    }

    @Nullable
    public String getEndDate() {
        return endDate;
    }

    public static final class Builder {
        private String startDate;
        private String endDate;

        private Builder() {
        }

        public Builder setStartDate(@Nullable String startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(@Nullable String endDate) {
            this.endDate = endDate;
            return this;
        }

        public LogExportTimeRange build() {
            return new LogExportTimeRange(this);
        }
    }
}
