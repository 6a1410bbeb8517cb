public interface i {
	void init();

	void onStart();
}
