// Stand-in for Forge's FMLLoader (not Forge code).
package net.minecraftforge.fml.loading;

public class FMLLoader {
    private static LoadingModList loadingModList;

    public static synchronized LoadingModList getLoadingModList() {
        if (loadingModList == null) {
            loadingModList = new LoadingModList();
        }
        return loadingModList;
    }
}
