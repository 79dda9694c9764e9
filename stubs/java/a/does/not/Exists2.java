// Stand-in for the code protector's dead marker class a.does.not.Exists2.
package a.does.not;

public class Exists2 {
}
