<?php
// Server stand-in: answers the blog posts from the given offset, at most the given count.
require 'db.php';
try {
    $posts = $db->prepare('SELECT * FROM blog_content LIMIT ?, ?');
    $posts->execute([$_GET['offset'] ?? '', $_GET['count'] ?? '']);
    answer(false, ['data' => $posts->fetchAll(PDO::FETCH_ASSOC)]);
} catch (PDOException $e) {
    answer(true);
}
