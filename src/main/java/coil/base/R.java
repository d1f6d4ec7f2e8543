package coil.base;

public final class R {

    private R() {
    }

    public final static class id {

        private id() {
        }

        public final static int coil_request_manager = 0x7f0900b7;
    }
}
