// Stand-in for the Skippables SDK: an ad request (carries nothing but the test flag).
package com.cylevel.skippables;

public class SkiAdRequest {

    private SkiAdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setTest(boolean test) {
            return this;
        }

        public SkiAdRequest build() {
            return new SkiAdRequest();
        }
    }
}
