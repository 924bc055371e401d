// Stand-in for pt.d_2 (speech synthesis SDK, shortened name): the synthesis listener: synthesis
// start/data/finish (d, h, g), speech start/progress/finish (j, i, k) and error (f).
package pt;

public interface d_2 {
    void d(String utteranceId);

    void h(String utteranceId, byte[] data, int progress, int engineType);

    void g(String utteranceId);

    void j(String utteranceId);

    void i(String utteranceId, int progress);

    void k(String utteranceId);

    void f(String utteranceId, a_2 error);
}
