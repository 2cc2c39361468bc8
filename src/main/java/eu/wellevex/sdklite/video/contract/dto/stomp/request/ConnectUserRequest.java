/*
 * A request that opens a user connection by sending an SDP offer together with a media profile
 * chosen from three options. The offer is required and fixed once set, while the profile defaults
 * to VIDEO and can be replaced later through setProfile. Equality, hashing and text cover both
 * values.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

public class ConnectUserRequest {

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConnectUserRequest)) {
            return false;
        }
        ConnectUserRequest other = (ConnectUserRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String this$sdpOffer = this.getSdpOffer();
        String other$sdpOffer = other.getSdpOffer();
        if (this$sdpOffer == null ? other$sdpOffer != null : !this$sdpOffer.equals(other$sdpOffer)) {
            return false;
        }
        KurentoProfile this$profile = this.getProfile();
        KurentoProfile other$profile = other.getProfile();
        if (this$profile == null ? other$profile != null : !this$profile.equals(other$profile)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConnectUserRequest;
    }


    public int hashCode() {
        int result = 1;
        String $sdpOffer = this.getSdpOffer();
        result = result * 59 + ($sdpOffer == null ? 43 : $sdpOffer.hashCode());
        KurentoProfile $profile = this.getProfile();
        result = result * 59 + ($profile == null ? 43 : $profile.hashCode());
        return result;
    }

    public String toString() {
        return "ConnectUserRequest(sdpOffer=" + this.getSdpOffer() + ", profile=" + this.getProfile() + ")";
    }

    public ConnectUserRequest(final String sdpOffer) {
        // A null offer is rejected with NullPointerException before any field is assigned, so the
        // final field is never null.
        if (sdpOffer == null) {
            throw new NullPointerException("sdpOffer is marked non-null but is null");
        } else {

            this.profile = KurentoProfile.VIDEO;
            this.sdpOffer = sdpOffer;
        }
    }

    public ConnectUserRequest(final String sdpOffer, final KurentoProfile profile) {
        if (sdpOffer == null) {
            throw new NullPointerException("sdpOffer is marked non-null but is null");
        } else {

            // The default is assigned and then overwritten by the argument, so a null profile
            // passed here is stored as null rather than falling back to VIDEO.
            this.profile = KurentoProfile.VIDEO;
            this.sdpOffer = sdpOffer;
            this.profile = profile;
        }
    }

    public KurentoProfile getProfile() {
        return this.profile;
    }

    public String getSdpOffer() {
        return this.sdpOffer;
    }

    public void setProfile(final KurentoProfile profile) {
        this.profile = profile;
    }


    private KurentoProfile profile;
    /**
     * Final and without a setter, so the offer cannot change after construction.
     */
    private final String sdpOffer;

    /**
     * Media profiles for the connection; only VIDEO is used as a default in this class.
     */
    public static enum KurentoProfile {
        VIDEO,
        VIDEO_ONLY,
        AUDIO_ONLY;

        private KurentoProfile() {
        }
    }
}
