// Part of the backend stand-in (see Server): uploads, kept in memory and served back by URL.
package server;

import java.util.ArrayList;
import java.util.List;

class BaseApi {
    static void register(Server s) {
        s.route("base/uploadImage", BaseApi::upload);
        s.route("base/uploadVideo", BaseApi::upload);
    }

    static Object upload(Call c) {
        if (c.files.isEmpty()) throw new ApiError("400", "没有上传文件");
        List<String> urls = new ArrayList<>();
        for (Object[] file : c.files) urls.add(c.db.store((String) file[0], (byte[]) file[1]));
        return urls;
    }
}
