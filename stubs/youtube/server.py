"""Stand-in for YouTube, run as `python3 stubs/youtube/server.py PORT`: an HTTP proxy on 127.0.0.1
that answers /watch?v=ID with a page carrying ytInitialPlayerResponse for each video in
videos.json, and serves that page's media and thumbnail itself. CONNECT (https) is refused."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "videos.json")) as f:
    VIDEOS = json.load(f)
with open(os.path.join(HERE, "thumbnail.jpg"), "rb") as f:
    THUMBNAIL = f.read()


def player_response(host, vid, video):
    media = "http://%s/videoplayback?id=%s&kind=" % (host, vid)
    return {
        "videoDetails": {"videoId": vid, "title": video["title"], "thumbnail": {"thumbnails": [
            {"url": "http://%s/thumbnail?id=%s" % (host, vid), "width": 120, "height": 90}]}},
        "streamingData": {
            "formats": [{"itag": 18, "url": media + "video", "width": video["width"],
                         "height": video["height"], "mimeType": 'video/mp4; codecs="avc1.42001E, mp4a.40.2"',
                         "contentLength": str(video["videoBytes"])}],
            "adaptiveFormats": [{"itag": 140, "url": media + "audio", "mimeType": 'audio/mp4; codecs="mp4a.40.2"',
                                 "contentLength": str(video["audioBytes"])}]}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        host = url.netloc or self.headers.get("Host", "")
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        video = VIDEOS.get(query.get("v") or query.get("id"))
        if video is None:
            self.send_error(404)
        elif url.path == "/watch":
            body = "<html><body><script>var ytInitialPlayerResponse = %s;</script></body></html>" % json.dumps(
                player_response(host, query["v"], video))
            self.reply("text/html; charset=utf-8", body.encode(), len(body.encode()))
        elif url.path == "/videoplayback" and query.get("kind") in ("video", "audio"):
            self.reply(query["kind"] + "/mp4", None, video[query["kind"] + "Bytes"])
        elif url.path == "/thumbnail":
            self.reply("image/jpeg", THUMBNAIL, len(THUMBNAIL))
        else:
            self.send_error(404)

    def reply(self, content_type, body, length):
        """Sends body, or length bytes of filler when body is None."""
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(length))
        self.end_headers()
        if body is not None:
            self.wfile.write(body)
            return
        chunk = bytes(range(256)) * 256
        while length > 0:
            self.wfile.write(chunk[:length])
            length -= len(chunk)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("serving on port", sys.argv[1], flush=True)
    server.serve_forever()
