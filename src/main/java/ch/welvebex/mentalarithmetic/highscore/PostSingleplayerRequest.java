/*
 * Plain data holder that Gson turns into the JSON sent when posting single-player stats. The field
 * names become the JSON keys, so renaming a field changes what the server receives. The
 * constructor takes Check as its last argument even though it is the first field.
 */
package ch.welvebex.mentalarithmetic.highscore;

public class PostSingleplayerRequest {

    public int Check;
    public int Sprache;
    public String Name;
    public int Spielmodus;
    public int AnzahlFragen;
    public int Richtig;
    public int Falsch;
    public float Schnitt;
    public int Schwierigkeit;
    public long Zeit;
    public String StringZeit;

    public PostSingleplayerRequest(int sprache, String name, int spielmodus, int anzahlFragen, int richtig, int falsch, float schnitt, int schwierigkeit, long zeit, String stringZeit, int check) {
        Sprache = sprache;
        Name = name;
        Spielmodus = spielmodus;
        AnzahlFragen = anzahlFragen;
        Richtig = richtig;
        Falsch = falsch;
        Schnitt = schnitt;
        Schwierigkeit = schwierigkeit;
        Zeit = zeit;
        StringZeit = stringZeit;
        Check = check;
    }
}
