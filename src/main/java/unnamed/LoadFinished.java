package unnamed;

/**
 * Told to the loader's observers when the last pending cache download of a batch is done.
 */
class LoadFinished {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
